/*
 * Drives the running game the way a player would, through Play, to check combat end to end. The
 * tests cover leaving town, enemy AI attacking, kills with rewards and loot pickup, one hit per
 * swing with the five-step combo, chests blocking movement, rank-gated skills, HUD bars and
 * timers, and the boss result flow. Each test starts from Play.newGame() in a fresh game started
 * by the Phone runner, so static game state such as GameUi.records begins empty. The helpers at
 * the end count bag contents and sample screen pixels for assertions.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** 战斗、HUD、首领与结算 */
@RunWith(Phone.class)
public class FightTest {

	/**
	 * 55 is the character code of '7', which MIDP also uses as the key code for the 7 key.
	 */
	private static final int KEY_7 = 55;

	/** 东门卫兵 309 → 菜单 114 → 东部森林；怪物追上来打主角，5 键打死它（升级、升爵位），掉落用 5 键拾取进背包 */
	@Test
	public void leaveTownFightKillAndPickUpLoot() throws Exception {
		final GameMain gm = Play.newGame();
		assertEquals("no enemies in town", 0, gm.enemies.actorCount);
		travel("stageMap0", 0, 6, 1); // 从 7 号街区走到东门
		place(gm, 198, 302, 0); // 卫兵 309 脚下
		Play.press(Play.FIRE);
		assertTrue(gm.inMenu);
		assertEquals(114, gm.currentEvent);
		Play.press(Play.FIRE); // 第 1 项：东部森林
		Play.arrive("stageMap1", 1);
		quiet();
		// The array has 20 slots because types 0..19 are the range Guard's GROUP table covers.
		int[] kinds = new int[20];
		for (int i = 0; i < gm.enemies.actorCount; i++) {
			kinds[gm.enemies.actors[i].type]++;
		}
		assertTrue("monsters, pots and chests", kinds[0] > 0 && kinds[13] > 0 && kinds[14] > 0);

		final PlayerHero p = gm.player;
		final GameState m = gm.enemies.actors[1]; // (224,80) 的 1 级怪
		place(gm, 164, 80, 3);
		Play.until("the monster hits the hero", 300, new Play.Check() {
			public boolean ok() {
				return p.hp < p.maxHp;
			}
		});
		assertTrue("it came after the hero", m.posX < 224);

		// These values leave the monster one hit from death, the hero one point short of a level
		// and honour at the first rank threshold, so this single kill should cross all three.
		m.hp = 1;
		p.exp = p.expToNext - 1;
		p.honor = p.honorThresholds[1];
		int level = p.level;
		attackUntil(p, new Play.Check() {
			public boolean ok() {
				return m.lifeState == 2;
			}
		});
		assertEquals("a kill levels up at expToNext", level + 1, p.level);
		assertEquals(p.maxHp, p.hp);
		assertEquals("honour past 150 makes the hero 勋爵", 1, p.rank);
		assertEquals(1, gm.enemies.killCount);
		assertNotNull(m.currentItem);
		assertTrue("loot lies where it fell", m.lootX == m.posX && m.lootY == m.posY);

		int[] bag = bagCounts(gm);
		place(gm, m.lootX, m.lootY, 1);
		Play.press(Play.FIRE);
		// Picking up loot empties the record's slot in actors.
		assertNull("picked up", gm.enemies.actors[1]);
		assertEquals(gm.inventory.getItemName(m.currentItem), p.messages[0]);
		assertInBag(gm, bag, m.currentItem);

		// 随机数高位取到最大时，掉落仍是一件能叫出名字的物品
		java.util.Random random = GameUtils.random;
		// A nextInt() that returns -1 sets every bit, the largest high bits generateLoot can see.
		GameUtils.random = new java.util.Random() {
			public int nextInt() {
				return -1;
			}
		};
		// GameUtils.random is static and shared by the game, so it is restored even if the
		// assertion fails.
		try {
			assertNotNull("a named drop", gm.inventory.getItemName(gm.inventory.generateLoot(gm.enemies.actors[15])));
		} finally {
			GameUtils.random = random;
		}
	}

	/** 一刀一次伤害，伤害数字显示后自己消失；按住 5 连出 5 招，第 5 招是收尾招（状态 5） */
	@Test
	public void hitsShowDamageAndFiveSwingsMakeACombo() throws Exception {
		final GameMain gm = Play.newGame();
		travel("stageMap1", 1, 1, 0);
		final PlayerHero p = gm.player;
		final GameState chest = gm.enemies.actors[15]; // (199,396) 的宝箱，附近没有怪
		assertEquals(14, chest.type);
		chest.hp = chest.maxHp = 1000;
		p.attack = 20;
		// With critical 0 no hit doubles, so each hit stays between attack and attack + 2.
		p.critical = 0;
		place(gm, 174, 396, 3);
		Play.press(Play.FIRE);
		Play.until("the swing lands", 10, new Play.Check() {
			public boolean ok() {
				return chest.hp < 1000;
			}
		});
		int hit = 1000 - chest.hp;
		assertEquals("damage shown", hit, chest.shownDamage);
		assertTrue(chest.damageTimer > 0);
		Play.until("the swing and the damage number end", 20, new Play.Check() {
			public boolean ok() {
				return p.state == 0 && chest.damageTimer == 0;
			}
		});
		assertEquals("one hit per swing", 1000 - hit, chest.hp);

		int before = chest.hp;
		GameCanvas.instance.keyPressed(Play.FIRE);
		int swings = 0;
		int last = 0;
		// This counts each entry into state 3 or 4 and stops once the finisher state 5 appears.
		for (int i = 0; i < 60 && p.state != 5; i++) {
			if (p.state != last && (p.state == 3 || p.state == 4)) {
				swings++;
			}
			last = p.state;
			Play.frames(1);
		}
		GameCanvas.instance.keyReleased(Play.FIRE);
		assertEquals("four swings, then the finisher", 4, swings);
		Play.until("the finisher ends", 20, new Play.Check() {
			public boolean ok() {
				return p.state == 0;
			}
		});
		int dealt = before - chest.hp;
		// Five hits of 20 to 22 each, plus comboBonus on the finisher, bound the total.
		assertTrue("five hits: " + dealt, dealt >= 5 * 20 && dealt <= 5 * 22 + p.comboBonus);
	}

	/** 活着的宝箱挡路，打碎后能走过去；罐子、宝箱只给掉落，不给经验和荣誉，不算击杀 */
	@Test
	public void livingEnemyBlocksTheWayUntilBroken() throws Exception {
		final GameMain gm = Play.newGame();
		travel("stageMap1", 1, 1, 0);
		final PlayerHero p = gm.player;
		final GameState chest = gm.enemies.actors[15];
		place(gm, 160, 396, 3);
		// Holding right for 10 frames would carry the hero past the chest if canPass did not
		// refuse the overlapping square.
		Play.hold(Play.RIGHT, 10);
		assertTrue("stopped in front of the chest", gm.playerX() < chest.posX - chest.halfSize);
		chest.hp = 1;
		attackUntil(p, new Play.Check() {
			public boolean ok() {
				return chest.lifeState == 2 && p.state == 0;
			}
		});
		assertEquals(0, p.exp);
		assertEquals(0, p.honor);
		assertEquals(0, gm.enemies.killCount);
		assertNotNull(chest.currentItem);
		Play.hold(Play.RIGHT, 10);
		assertTrue("walks over the broken chest", gm.playerX() > chest.posX + chest.halfSize);
	}

	/** 技能按爵位开放：平民按 7 什么都不做；勋爵以上按 7 冲刺斩、扣 15 点魔法、按等级加伤害，两帧判定也只伤宝箱一次 */
	@Test
	public void skillNeedsItsRankAndHitsOnce() throws Exception {
		final GameMain gm = Play.newGame();
		travel("stageMap1", 1, 1, 0);
		final PlayerHero p = gm.player;
		GameState chest = gm.enemies.actors[15];
		chest.hp = chest.maxHp = 1000;
		place(gm, 160, 396, 3);
		int mp = p.mp;
		Play.press(KEY_7);
		assertEquals("rank 0: locked", mp, p.mp);
		assertEquals(0, p.state);
		p.rank = 2;
		// Level 75 is in the 70..79 band, so skillDamage should be 70 + 75 = 145.
		p.level = 75;
		Play.press(KEY_7);
		assertEquals("skill 1 (dash) runs", 7, p.state);
		assertEquals(mp - 15, p.mp);
		assertEquals("levels 70-79 add 70", 70 + 75, p.skillDamage);
		Play.until("the dash ends", 20, new Play.Check() {
			public boolean ok() {
				return p.state == 0;
			}
		});
		assertTrue("the dash hit", chest.hp < 1000);
		// The state 7 reach of 40 covers the chest over two frames, and lastSwing keeps it to a
		// single hit.
		assertEquals("once", 1000 - chest.shownDamage, chest.hp);
	}

	/** 野外的 HUD 按生命画血条、野外时钟每 10 帧走一秒（城里不走）；伤害数字、拾取名称、升级字样到时自己消失 */
	@Test
	public void hudShowsHpAndTimeAndItsEffectsEnd() throws Exception {
		final GameMain gm = Play.newGame();
		int t = GameUi.fieldSeconds;
		Play.frames(25);
		assertEquals("the clock stands still in town", t, GameUi.fieldSeconds);
		travel("stageMap1", 1, 1, 0);
		final PlayerHero p = gm.player;
		place(gm, 160, 396, 3);
		t = GameUi.fieldSeconds;
		Play.frames(30);
		// The ±1 second tolerance allows the 30 frames to straddle clock boundaries.
		assertTrue("one second per 10 frames", GameUi.fieldSeconds - t >= 2 && GameUi.fieldSeconds - t <= 4);

		int full = 0;
		for (int i = 0; i < 3; i++) {
			// The largest red count of three frames is used as the full bar.
			full = Math.max(full, redPixels());
			Play.frames(1);
		}
		assertTrue("HP bar drawn", full > 0);
		p.hp = p.maxHp / 2;
		final int half = full / 2;
		Play.until("half the HP bar", 10, new Play.Check() {
			public boolean ok() {
				// The 12 pixel tolerance absorbs rounding of the bar width and anti-aliased edges.
				return Math.abs(redPixels() - half) <= 12;
			}
		});

		// 受伤、升级、拾取各自开一个计时
		p.takeDamage(p.defense + 10);
		p.gainExp(p.expToNext);
		p.addGainedItem(gm.inventory.generateLoot(gm.enemies.actors[15]));
		// Right after gainExp the level-up timer is still 0. The final check expects it positive
		// and unchanged over three frames.
		assertEquals(0, GameUi.levelUpTimer);
		Play.until("damage number and picked-up name end", 40, new Play.Check() {
			public boolean ok() {
				for (int i = 0; i < p.damagePopups.length; i++) {
					if (p.damagePopups[i] != null && p.damagePopups[i].enabled) {
						return false;
					}
				}
				return p.messageTimer == 0;
			}
		});
		int lv = GameUi.levelUpTimer;
		Play.frames(3);
		assertTrue("level-up effect ended", lv > 0 && lv == GameUi.levelUpTimer);
	}

	/** 打死第 1 章首领（类型 15）→ 结算；数字逐行显示，5 选 3 件奖励之一进背包，再 5 到传送菜单 40；成绩只在更好时记下 */
	@Test
	public void bossKillOpensResultRewardAndTravelMenu() throws Exception {
		final GameMain gm = Play.newGame();
		travel("stageMap1", 1, 7, 0);
		final GameState boss = gm.enemies.actors[0];
		assertEquals(15, boss.type);
		boss.hp = 1;
		place(gm, boss.posX, boss.posY + 25, 0);
		attackUntil(gm.player, new Play.Check() {
			public boolean ok() {
				return gm.sceneId == 1;
			}
		});
		BattleResult r = gm.battleResult;
		assertEquals(1, r.killCount);
		assertEquals(gm.player.level, r.heroLevel);
		assertEquals(gm.player.exp, r.heroExp);
		// The first record for chapter 1 stores 1 followed by scores[4] and scores[5].
		assertArrayEquals("the first score is the best", new int[] { 1, r.scores[4], r.scores[5] }, GameUi.records[1]);
		Play.until("all rows shown", 60, new Play.Check() {
			public boolean ok() {
				return GameUi.resultStep == 4;
			}
		});
		Play.press(Play.FIRE);
		assertEquals("kill count cleared", 0, gm.enemies.killCount);
		int[] bag = bagCounts(gm);
		Play.press(Play.FIRE);
		assertInBag(gm, bag, r.rewardItems[r.selectedIndex]);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertEquals(0, gm.sceneId);
		assertTrue(gm.inMenu);
		assertEquals("travel menu after chapter 1", 40, gm.currentEvent);

		// scores[4] - 1 is one worse, so records[1][1] must keep its old value.
		GameUi.recordScore(1, 1, r.scores[4] - 1, 0);
		assertEquals("a worse score does not replace the record", r.scores[4], GameUi.records[1][1]);
	}

	// ==================== 辅助 ====================

	/** 用游戏自己的传送去 map 的 section 区；入口旁的事件 NPC（类型 8）若开口，关掉它的话 */
	private static void travel(String map, int type, int section, int portal) throws InterruptedException {
		Play.travel(map, type, section, portal);
		quiet();
	}

	private static void quiet() throws InterruptedException {
		Play.frames(4);
		// An event still active after four frames means the entry NPC has spoken, so its message
		// is closed.
		if (GameMain.instance.stageFlow.eventActive) {
			Play.closeMessage();
		}
	}

	/** 把主角放到地图坐标 (x, y)，面朝 facing */
	private static void place(GameMain gm, int x, int y, int facing) throws InterruptedException {
		Play.place(x, y);
		gm.player.setFacing(facing);
	}

	/** 站稳时按 5 砍（受伤后退时按键无效），直到 done */
	private static void attackUntil(PlayerHero p, Play.Check done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.ok(); i++) {
			// Presses only land in state 0. Other states are waited out a frame at a time, up to
			// 100 rounds.
			if (p.state == 0) {
				Play.press(Play.FIRE);
			} else {
				Play.frames(1);
			}
		}
		assertTrue("attacked until done", done.ok());
	}

	/** 背包各类的件数（药品、材料按叠加数），[5] 为金币 */
	private static int[] bagCounts(GameMain gm) {
		int[] n = new int[6];
		for (int c = 0; c < 5; c++) {
			for (int i = 0; i < gm.inventory.slots[c].length; i++) {
				UpgradeLevel s = gm.inventory.slots[c][i];
				if (s != null) {
					// Categories 3 and 4 stack, so they count stackCount. Other categories count
					// one per slot.
					n[c] += c >= 3 ? s.stackCount : 1;
				}
			}
		}
		n[5] = gm.player.gold;
		return n;
	}

	/** got 进了背包：金币按数额，其余多一件 */
	private static void assertInBag(GameMain gm, int[] before, UpgradeLevel got) {
		int c = got.category;
		// Category 5 is gold, compared against the hero's gold plus goldAmount.
		assertEquals("the bag got " + gm.inventory.getItemName(got), before[c] + (c == 5 ? got.goldAmount : 1),
				bagCounts(gm)[c]);
	}

	/** 屏幕左上角（HUD 的生命条处）红色像素的个数 */
	private static int redPixels() {
		java.awt.image.BufferedImage screen = Play.screen();
		int n = 0;
		for (int y = 0; y < GameCanvas.fontHeight + 4; y++) {
			for (int x = 0; x < GameCanvas.screenWidth / 2; x++) {
				int c = screen.getRGB(x, y);
				// A pixel counts as red when R > 150 and both G and B are below 100, searched in
				// the top fontHeight+4 rows of the left half of the screen.
				if ((c >> 16 & 0xFF) > 150 && (c >> 8 & 0xFF) < 100 && (c & 0xFF) < 100) {
					n++;
				}
			}
		}
		return n;
	}
}
