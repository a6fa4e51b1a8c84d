/*
 * Keeps up to 32 enemy, pot and chest records in actors and runs them each frame. spawnEnemy fills
 * a record from its group's row in STATS. updateGuards counts timers down, removes expired loot
 * and lets the three monster groups think. checkHits turns the hero's attack box into damage, and
 * kill grants rewards and loot. The draw methods paint records behind or in front of the hero by
 * comparing y. Slots emptied by expired loot stay null and actorCount never shrinks, so every loop
 * skips nulls and spawns only append until resetGuards.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Guard 有两个身份：
 * 1. 静态部分：计时、资源读取的封装，以及完整性校验（本代码中没有任何判定依据）；
 * 2. 实例部分：敌人管理器（GameMain.enemies）：生成、AI、受击、掉落、绘制。
 *
 * 敌人记录用 GameState：type 类型，level 等级，posX/posY 世界坐标，halfSize 碰撞半径，
 * facing 朝向(0上 1下 2左 3右)，attackPower 攻击力，hitWidth/hitReach 出招横向半宽/前方距离，
 * sightRange 索敌距离，score 荣誉，goldBonus 金币加成，state 0待机/追击 1出招，swingFrame 出招帧，
 * attackCooldown 出招冷却，flashTimer 受击闪白，shownDamage/damageTimer 伤害数字及其剩余帧，
 * lastSwing 最近一次命中它的挥砍编号，lifeState 2 = 已死亡、掉落物在地上：lootX/lootY 掉落位置，
 * lootTimer 剩余帧数。
 */
public class Guard {

	// ==================== 静态部分 ====================

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static InputStream openResource(Class c, String name) {
		// Class.getResourceAsStream resolves a name without a leading '/' against c's package and
		// returns null when the resource is not found.
		return c.getResourceAsStream(name);
	}

	// 完整性校验：代码中没有任何判定标准，按完整未改动的副本回答 false
	public static boolean isLocked() {
		return false;
	}

	public static boolean isTampered() {
		return false;
	}

	public static boolean isBlocked() {
		return false;
	}

	public static boolean isFlagged() {
		return false;
	}

	// 试玩版标志（trialMode 无人设置：这是完整版）
	public static boolean isDemo() {
		return GameCanvas.instance.trialMode;
	}

	// ==================== 敌人管理 ====================

	public GameState[] actors = new GameState[32];
	public GameState[] heroes = new GameState[1];
	/**
	 * This counts used slots, not living enemies, which is why the loops below check each entry
	 * for null.
	 */
	public int actorCount = 0;
	public int killCount = 0; // 本章击杀数（BattleResult 清零）
	public int alertLevel = 0;

	// 分组（按类型 0..19）：0 普通怪(0/1/3/10)，1 精英(2/12)，2 首领(15-18)，3 罐子(13)，4 宝箱(14)
	private static final int[] GROUP = { 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 3, 4, 2, 2, 2, 2, 0 };
	// 每组：生命 = 基数 + 系数*等级，攻击力 = 基数 + 系数*等级，碰撞半径，出招半宽，出招距离，索敌距离，出招冷却
	private static final int[][] STATS = {
			{ 10, 6, 5, 2, 10, 16, 28, 90, 15 }, // 普通怪
			{ 30, 15, 8, 3, 12, 18, 32, 100, 12 }, // 精英
			{ 100, 20, 10, 3, 16, 24, 40, 160, 10 }, // 首领
			{ 0, 1, 0, 0, 8, 0, 0, 0, 0 }, // 罐子
			{ 0, 4, 0, 0, 10, 0, 0, 0, 0 } }; // 宝箱
	/**
	 * Indexed by group, not by type. drawActor swaps it for white while flashTimer is running.
	 */
	private static final int[] GROUP_COLOR = { 0x58A040, 0xD03030, 0x802080, 0xB08050, 0xC08020 };
	/**
	 * With SWING_FRAMES at 5, an enemy swing lasts five think calls and pushes the player on the
	 * third.
	 */
	private static final int HIT_FRAME = 3; // 出招第 3 帧判定
	private static final int SWING_FRAMES = 5;

	// 英雄挥砍编号：同一次挥砍只命中每个敌人一次
	private int swing = 0;
	/**
	 * These three fields hold the hero state, frame and tick from the previous checkHits call, so
	 * it can tell a new swing from a repeated one.
	 */
	private int lastState = -1;
	private int lastFrame = -1;
	private int lastTick = -1;
	/**
	 * Only updateGuards advances this, so it stays frozen while the game is paused.
	 */
	private int tick = 0;

	private static int group(int type) {
		// Any type outside 0..19 counts as an ordinary monster, so the STATS and GROUP_COLOR
		// lookups cannot go out of range.
		return type >= 0 && type < GROUP.length ? GROUP[type] : 0;
	}

	/**
	 * Only slots, the hero entry and the swing-tracking state are cleared here. swing, tick,
	 * killCount and alertLevel keep their values.
	 */
	public void resetGuards() {
		for (int i = 0; i < actors.length; i++) {
			actors[i] = null;
		}
		actorCount = 0;
		heroes[0] = null;
		lastState = -1;
		lastFrame = -1;
	}

	public void resetAlert() {
		alertLevel = 0;
	}

	public void spawnEnemy(int type, int level, int x, int y, int speed, int[] extra) {
		// When all 32 slots have been used, the request is dropped without any signal.
		if (actorCount >= actors.length) {
			return;
		}
		GameState a = new GameState();
		a.type = type;
		a.level = level;
		a.posX = x;
		a.posY = y;
		a.speed = speed;
		a.facing = 1;
		a.enabled = true;
		a.lifeState = 0;
		int g = group(type);
		int[] st = STATS[g];
		// For a level 3 ordinary monster, maxHp = 10 + 6*3 = 28, attackPower = 5 + 2*3 = 11 and
		// halfSize = 10.
		a.maxHp = st[0] + st[1] * level;
		a.attackPower = st[2] + st[3] * level;
		a.halfSize = st[4];
		a.hitWidth = st[5];
		a.hitReach = st[6];
		a.sightRange = st[7];
		// 荣誉与金币加成；罐子、宝箱不给荣誉
		a.score = g == 0 ? 1 + level / 5 : g == 1 ? 3 + level / 3 : g == 2 ? 5 * level : 0;
		// Elites and chests both fall through to the last branch and get goldBonus = level. A
		// level 4 boss gets 8.
		a.goldBonus = g == 0 ? level / 2 : g == 2 ? 2 * level : g == 3 ? 0 : level;
		a.hp = a.maxHp;
		actors[actorCount++] = a;
	}

	// 每帧逻辑：AI、出招、计时
	public void updateGuards() {
		// A paused game skips everything, including tick, so checkHits sees the same tick until
		// play resumes.
		if (GameCanvas.instance.paused) {
			return;
		}
		tick++;
		GameMain gm = GameMain.instance;
		// Player state 13 or a running event switches AI off for every enemy, while the damage,
		// loot and flash timers keep counting.
		boolean ai = gm.player.state != 13 && !gm.stageFlow.eventActive;
		for (int i = 0; i < actorCount; i++) {
			GameState a = actors[i];
			if (a == null) {
				continue;
			}
			// This also runs for dead records, so a finishing blow's damage number still fades out
			// over the loot.
			if (a.damageTimer > 0) {
				a.damageTimer--;
			}
			if (a.lifeState == 2) {
				// 掉落物存留时间
				a.lootTimer--;
				// A record whose lootTimer starts at 0 goes negative on its first update and is
				// removed right away.
				if (a.lootTimer <= 0) {
					actors[i] = null;
				}
				continue;
			}
			if (a.flashTimer > 0) {
				a.flashTimer--;
			}
			// Pots and chests (groups 3 and 4) never move or attack.
			if (ai && group(a.type) < 3) {
				think(a);
			}
		}
	}

	private void think(GameState a) {
		GameMain gm = GameMain.instance;
		// The cooldown only counts down here, so it is frozen whenever AI is off.
		if (a.attackCooldown > 0) {
			a.attackCooldown--;
		}
		if (a.state == 1) { // 出招中
			// Trace: the swing starts at 0, this step makes it 1, 2, 3 (push), 4, then 5 ends it.
			// After that an ordinary monster waits 15 think calls before it can swing again.
			a.swingFrame++;
			if (a.swingFrame == HIT_FRAME) {
				gm.pushPlayer(a);
			}
			if (a.swingFrame >= SWING_FRAMES) {
				a.state = 0;
				a.attackCooldown = STATS[group(a.type)][8];
			}
			return;
		}
		int dx = gm.playerX() - a.posX;
		int dy = gm.playerY() - a.posY;
		if (gm.isNearActor(a, a.hitReach)) {
			// 面向英雄（距离较大的轴），横向对齐后出招
			boolean horiz = GameUtils.abs(dx) > GameUtils.abs(dy);
			if (horiz) {
				a.facing = dx > 0 ? 3 : 2;
			} else {
				a.facing = dy > 0 ? 1 : 0;
			}
			// Example: dx = 20, dy = 10 and hitWidth 16 give a horizontal facing, and 10 < 16
			// starts a swing if the cooldown is 0. With dy = 18 the enemy instead steps along y to
			// line up.
			if (GameUtils.abs(horiz ? dy : dx) < a.hitWidth) {
				if (a.attackCooldown == 0) {
					a.state = 1;
					a.swingFrame = 0;
				}
			} else if (horiz) {
				gm.moveActorY(a, a.speed);
			} else {
				gm.moveActorX(a, a.speed);
			}
		} else if (gm.isNearActor(a, a.sightRange)) { // 追击
			// Only if the horizontal step fails does the chaser try a vertical step.
			if (!gm.moveActorX(a, a.speed)) {
				gm.moveActorY(a, a.speed);
			}
		}
	}

	// 英雄的攻击判定（范围同 PlayerHero.drawRangeRect），每次挥砍对每个敌人只算一次
	public void checkHits(PlayerHero hero) {
		// 状态变化或帧号回到开头即为新的一击（同一帧内重复调用不算）
		if (hero.state != lastState || hero.frame < lastFrame
				|| hero.frame == lastFrame && tick != lastTick) {
			swing++;
		}
		lastState = hero.state;
		lastFrame = hero.frame;
		lastTick = tick;

		GameMain gm = GameMain.instance;
		int hx = gm.playerX();
		int hy = gm.playerY();
		int half = 15;
		// Upward attacks reach 40 and other directions 25. States 7 and 11 widen the reach to 40
		// and the finisher (state 5) to 45.
		int range = hero.facing == 0 ? 40 : 25;
		if (hero.state == 7 || hero.state == 11) {
			range = 40;
		} else if (hero.state == 5) {
			range = 45;
		}
		// 上：x±15，y-range..y；下：x±15，y..y+range；左/右：x-range..x / x..x+range，y-30..y+15
		int rx = hx - half;
		int ry = hy - range;
		int rw = 2 * half;
		int rh = range;
		if (hero.facing == 1) {
			ry = hy;
		} else if (hero.facing >= 2) {
			// Example: facing right in state 3 at (100, 200) gives a box from x 100 to 125 and y
			// 170 to 215.
			rx = hero.facing == 2 ? hx - range : hx;
			ry = hy - 2 * half;
			rw = range;
			rh = 3 * half;
		}

		boolean landed = false;
		for (int i = 0; i < actorCount; i++) {
			GameState a = actors[i];
			// Matching lastSwing is what limits a multi-frame attack, such as the two-frame dash,
			// to one hit per enemy.
			if (a == null || a.lifeState == 2 || a.lastSwing == swing) {
				continue;
			}
			int k = a.halfSize;
			// 敌人身体：x±k，y-2k..y+k（与绘制一致）
			if (a.posX + k < rx || a.posX - k > rx + rw
					|| a.posY + k < ry || a.posY - 2 * k > ry + rh) {
				continue;
			}
			a.lastSwing = swing;
			landed = true;
			// Example: attack 20 and skillDamage 0 with a roll of 1 give 21. The finisher adds
			// comboBonus, and a critical doubles it to 42.
			int dmg = hero.attack + hero.skillDamage + GameUtils.randomBelow(3);
			if (hero.state == 5) {
				dmg += hero.comboBonus;
			}
			if (GameUtils.randomBelow(100) < hero.critical) {
				dmg *= 2;
			}
			if (dmg < 1) {
				dmg = 1;
			}
			a.hp -= dmg;
			a.shownDamage = dmg;
			a.damageTimer = 6;
			a.flashTimer = 2;
			GameCanvas.instance.soundPlayer.playSound(3);
			// A boss kill has already switched the screen, so the rest of the loop and the
			// comboReady update are skipped.
			if (a.hp <= 0 && kill(a, hero)) {
				return;
			}
		}
		if (hero.state >= 3 && hero.state <= 5) {
			// Here a miss means no record was hit, counting pots and chests as targets.
			hero.comboReady = landed; // 普通攻击命中才能接连招收尾
		}
	}

	// 死亡：奖励与掉落；首领死亡打开结算，返回 true
	private boolean kill(GameState a, PlayerHero hero) {
		GameMain gm = GameMain.instance;
		int g = group(a.type);
		a.hp = 0;
		a.state = 0;
		GameCanvas.instance.soundPlayer.playSound(5);
		if (g < 3) { // 罐子、宝箱只给掉落
			// Experience, honour, rank and killCount come only from the three monster groups. Pots
			// and chests give loot alone.
			hero.gainExpByLevel(a.level);
			hero.addHonor(a.score);
			hero.updateRank();
			killCount++;
		}
		gm.inventory.generateLoot(a);
		a.lifeState = 2;
		a.lootX = a.posX;
		a.lootY = a.posY;
		// The loot lifetime is read after generateLoot(a) has run. With no currentItem it is 0, so
		// the record disappears on the next update.
		a.lootTimer = a.currentItem != null ? a.currentItem.dropLifetime : 0;
		// Only group 2 (bosses) ends the chapter.
		if (g != 2) {
			return false;
		}
		// The result copies killCount, level and experience as they stand after this kill's
		// rewards.
		BattleResult r = gm.battleResult;
		r.killCount = killCount;
		r.heroLevel = hero.level;
		r.heroExp = hero.exp;
		r.stage = gm.mapType;
		gm.sceneId = 1;
		gm.setScreen(gm.battleResult);
		return true;
	}

	// ==================== 碰撞 ====================

	private boolean occupied(GameState self, int x, int y) {
		// The test uses a square of ±halfSize around each living record, including pots and
		// chests. Dead records no longer block, which is how a broken chest becomes passable.
		for (int i = 0; i < actorCount; i++) {
			GameState a = actors[i];
			if (a != null && a != self && a.lifeState != 2
					&& GameUtils.abs(x - a.posX) <= a.halfSize
					&& GameUtils.abs(y - a.posY) <= a.halfSize) {
				return true;
			}
		}
		return false;
	}

	public boolean isBlocked(int x, int y) {
		// Passing null as self means every living record is tested.
		return occupied(null, x, y);
	}

	public boolean canPass(GameState self, int x, int y) {
		return !occupied(self, x, y);
	}

	// ==================== 绘制 ====================

	// 英雄之前绘制：地上的掉落物，以及在英雄上方（y <= 英雄 y）的敌人
	public void drawBehindHero() {
		GameUtils.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		for (int i = 0; i < actorCount; i++) {
			if (actors[i] != null && actors[i].lifeState == 2) {
				drawLoot(actors[i]);
			}
		}
		drawPass(true);
	}

	// 英雄之后绘制：在英雄下方的敌人
	public void drawGuards() {
		drawPass(false);
	}

	private void drawPass(boolean behind) {
		int py = GameMain.instance.playerY();
		for (int i = 0; i < actorCount; i++) {
			GameState a = actors[i];
			// Each living record lands in exactly one of the two passes. One with posY equal to
			// the hero's y is drawn behind the hero.
			if (a != null && a.lifeState != 2 && (a.posY <= py) == behind) {
				drawActor(a);
			}
		}
	}

	private void drawActor(GameState a) {
		Graphics g = GameCanvas.graphics;
		int k = a.halfSize;
		int sx = a.posX - GameMain.instance.stageGrid.getCameraX();
		int sy = a.posY - GameMain.instance.stageGrid.getCameraY();
		// Records more than about one body size off screen are skipped.
		if (sx < -2 * k || sx > GameCanvas.screenWidth + 2 * k
				|| sy < -k || sy > GameCanvas.screenHeight + 2 * k) {
			return;
		}
		int grp = group(a.type);
		g.setColor(a.flashTimer > 0 ? 0xFFFFFF : GROUP_COLOR[grp]);
		if (grp == 3) { // 罐子
			g.fillArc(sx - k, sy - k, 2 * k, 2 * k, 0, 360);
			// This small bar above the circle is the pot's neck.
			g.fillRect(sx - k / 2, sy - k - 3, k, 4);
			g.setColor(0x000000);
			g.drawArc(sx - k, sy - k, 2 * k, 2 * k, 0, 360);
			return;
		}
		if (grp == 4) { // 宝箱
			g.fillRect(sx - k, sy - k, 2 * k, 2 * k);
			g.setColor(0x000000);
			g.drawRect(sx - k, sy - k, 2 * k, 2 * k);
			// The horizontal line at y - k/2 splits the chest into lid and body, with a yellow
			// lock drawn on it.
			g.drawLine(sx - k, sy - k / 2, sx + k, sy - k / 2);
			g.setColor(0xFFE040);
			g.fillRect(sx - 2, sy - k / 2 - 2, 4, 5);
			return;
		}
		// 怪物：椭圆身体（y-2k .. y+k）+ 眼睛
		g.fillArc(sx - k, sy - 2 * k, 2 * k, 3 * k, 0, 360);
		if (a.facing != 0) { // 背对时看不到眼睛
			// The eyes shift half a radius toward a left or right facing and stay centred when
			// facing down.
			int ex = sx + (a.facing == 2 ? -k / 2 : a.facing == 3 ? k / 2 : 0);
			g.setColor(0xFFFFFF);
			g.fillRect(ex - 4, sy - k - 2, 3, 3);
			g.fillRect(ex + 2, sy - k - 2, 3, 3);
		}
		// The slash appears one frame before the hit frame and stays until the swing ends.
		if (a.state == 1 && a.swingFrame >= HIT_FRAME - 1) { // 出招
			int cy = sy - k / 2;
			int ddx = a.facing == 2 ? -1 : a.facing == 3 ? 1 : 0;
			int ddy = a.facing == 0 ? -1 : a.facing == 1 ? 1 : 0;
			g.setColor(0xFFFFFF);
			// The two lines run parallel, 3 px either side of the centre line. Facing right, they
			// go from (sx, cy-3) and (sx, cy+3) out to sx + hitReach.
			g.drawLine(sx + ddy * 3, cy + ddx * 3, sx + ddx * a.hitReach + ddy * 3, cy + ddy * a.hitReach + ddx * 3);
			g.drawLine(sx - ddy * 3, cy - ddx * 3, sx + ddx * a.hitReach - ddy * 3, cy + ddy * a.hitReach - ddx * 3);
		}
	}

	private void drawLoot(GameState a) {
		// Below 100 frames, loot hides whenever bit 1 is set. Timers 99 and 98 are hidden and 97
		// and 96 are shown, giving a two-on, two-off blink.
		if (a.lootTimer < 100 && (a.lootTimer & 2) != 0) { // 即将消失时闪烁
			return;
		}
		Graphics g = GameCanvas.graphics;
		int sx = a.lootX - GameMain.instance.stageGrid.getCameraX();
		int sy = a.lootY - GameMain.instance.stageGrid.getCameraY();
		if (a.currentItem != null && a.currentItem.category == 5) { // 金币
			g.setColor(0xFFD700);
			g.fillArc(sx - 4, sy - 4, 8, 8, 0, 360);
			g.setColor(0x806000);
			g.drawArc(sx - 4, sy - 4, 8, 8, 0, 360);
		} else { // 物品
			g.setColor(0x40E0FF);
			g.fillRect(sx - 4, sy - 4, 8, 8);
			g.setColor(0xFFFFFF);
			g.drawRect(sx - 4, sy - 4, 8, 8);
		}
	}

	// 血条与伤害数字（最上层）
	public void drawGuardBars() {
		Graphics g = GameCanvas.graphics;
		GameUtils.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		int camX = GameMain.instance.stageGrid.getCameraX();
		int camY = GameMain.instance.stageGrid.getCameraY();
		for (int i = 0; i < actorCount; i++) {
			GameState a = actors[i];
			if (a == null) {
				continue;
			}
			int k = a.halfSize;
			int sx = a.posX - camX;
			// For monsters the bar sits 6 px above the body top (y-2k). For pots and chests it
			// sits 6 px above y-k.
			int top = a.posY - camY - (group(a.type) < 3 ? 2 * k : k) - 6;
			if (a.lifeState != 2 && a.hp < a.maxHp) {
				int w = 2 * k + 4;
				g.setColor(0x000000);
				g.fillRect(sx - w / 2 - 1, top - 1, w + 2, 4);
				g.setColor(0xFF2020);
				// Example: k = 10 gives a 24 px bar, and hp 14 of 28 fills 24*14/28 = 12 px.
				g.fillRect(sx - w / 2, top, w * a.hp / a.maxHp, 2);
			}
			if (a.damageTimer > 0) {
				// The number starts 2 px above the bar at damageTimer 6 and rises 2 px per frame,
				// ending 12 px above it at 1.
				int ty = top - 2 - (6 - a.damageTimer) * 2;
				String s = String.valueOf(a.shownDamage);
				g.setColor(0x000000);
				g.drawString(s, sx + 1, ty + 1, Graphics.HCENTER | Graphics.BOTTOM);
				g.setColor(0xFFFF00);
				g.drawString(s, sx, ty, Graphics.HCENTER | Graphics.BOTTOM);
			}
		}
	}
}
