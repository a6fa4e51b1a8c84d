/*
 * Static drawing helpers for the HUD, option menus, in-game menu pages, shops, the battle result
 * and banners, all drawing through the shared GameCanvas.graphics. Animations run on public static
 * counters: callers set a counter such as countdown, cooldown, activeMode, materialHintTimer or
 * popupFrame, and the matching draw method steps it once per call, so calling it once per frame
 * gives the timing. In-game menu pages start with drawPanel, which re-centres originX/originY
 * before tabs, lists or highlights are placed relative to them. Many methods reset the clip to the
 * full game area, and fillBox always leaves it set to the full screen, so a caller's clip does not
 * survive these calls. The class also keeps the best-score table and story progress that are saved
 * with the game.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 界面绘制工具类：地图界面的 HUD 与选项菜单、游戏内菜单各页、商店、战斗结算、主菜单横幅。
 * 只用 GameCanvas.graphics 和系统小字体绘制；图片都可能为 null，重要内容一律用图形和文字画出。
 * 屏幕 176x208，每秒 10 帧。
 */
public class GameUi {

	// ==================== 存档数据 ====================
	public static int[][] records = new int[7][3]; // 各地图类型（mapType 0-6）的最好成绩：{关卡, 最高分, 评价}
	public static int storyIndex = 0; // 剧情进度，随地图信息一起存档

	// ==================== 计时器 ====================
	public static int countdown = 0; // "没有存档"横幅剩余帧数，drawNoSaveBanner 每帧减一
	/**
	 * Twenty frames is two seconds at the ten frames per second stated above.
	 */
	public static final int NO_SAVE_BANNER_FRAMES = 20;
	public static int cooldown = 0; // 酒馆休息后的锁键帧数，drawOverlay 每帧减一
	public static int fieldSeconds = 0; // 本次进入野外后经过的秒数（GameMain 每 10 帧加一）
	private static final int LEVEL_UP_FRAMES = 20;
	/**
	 * Starting at the limit means no level-up text shows until something sets this below 20;
	 * drawWordsEffect then shows it for the remaining frames.
	 */
	public static int levelUpTimer = LEVEL_UP_FRAMES; // 升级特效的帧计数，drawWordsEffect 推进到 LEVEL_UP_FRAMES 为止

	// ==================== 战斗结算 ====================
	public static int resultHalfWidth = 0; // 结算面板展开的半宽
	public static int originX = 24; // 游戏内菜单面板的左上角：结算时被清零，面板每帧重设
	public static int originY = 24;
	public static int resultOffset = 0; // 正在滑入的一行的横向偏移
	public static int resultFrame = 0; // 一行滑入动画内的帧计数
	public static int resultStep = 0; // 已显示的行数，>= 4 表示全部显示（10 = 按键跳过）
	/**
	 * Frames per sliding row; with an offset step of 20 px, a row starts 80 px to the right of its
	 * place.
	 */
	private static final int RESULT_ROW_FRAMES = 5;
	/**
	 * drawRewards animates the title only while this equals rewardPopupState, and sets it back to
	 * 0 once popupFrame has run out.
	 */
	public static int popupState = 0;
	public static int popupFrame = 0;
	public static final int rewardPopupState = 1;
	/**
	 * If popupFrame starts at this value, the title begins 36 px below its resting place, because
	 * drawRewards decrements before multiplying by 4.
	 */
	public static final int rewardPopupFrame = 10;
	/**
	 * Indexed by the stored rank; both readers clamp it to 0..4, so out-of-range ranks show as D
	 * or S.
	 */
	private static final String[] RANK_LETTERS = { "D", "C", "B", "A", "S" };

	// ==================== 游戏内菜单 ====================
	// 横幅请求：写入 MODE_ITEMS / MATERIAL_HINT_FRAMES（即显示帧数），drawSavedBanner / drawMaterialHintBanner 每帧减一
	public static final int MODE_ITEMS = 20;
	public static int activeMode = 0;
	public static final int MATERIAL_HINT_FRAMES = 20;
	public static int materialHintTimer = 0;
	public static Image[] images = new Image[24]; // 游戏内菜单用图，[23] 为已装备标记

	private static final int PANEL_W = 128;
	private static final int PANEL_H = 160;
	private static final int TAB_H = 17;
	private static final int TASK_TEXT_W = PANEL_W - 16; // 任务详情的文字宽度，countRows 与 drawTasksPage 共用
	/**
	 * With 18 tasks this gives two list pages.
	 */
	private static final int TASKS_PER_PAGE = 9;

	/**
	 * Indexed by map type, the same index as records; drawRecordsPage shows one map per page.
	 */
	private static final String[] MAP_NAMES = { "王城", "东部森林", "北部森林", "大黑山", "北方荒原", "天牢", "魔域" };

	/** 帮助页，'$' 换行；主菜单"帮助"和游戏内菜单"帮助"共用 */
	public static String[] gameIntro = {
		"【操作】$2/4/6/8键：移动$5键：攻击、对话、确认$左软键：打开菜单$右软键：暂停、返回",
		"【战斗】$连按5键连续攻击。$1键：生命药品$3键：魔法药品$7、#、0、9键：技能$爵位越高，能用的技能越多。",
		"【成长】$打倒怪物得到经验，每升一级得到3个属性点，在菜单的\"状态\"页分配。",
		"【爵位】$把野外得到的木头、石头、骨头、兽皮和魔核交给王宫的侍卫队长，换取荣誉。荣誉够了就能晋升爵位。",
		"【王城】$杂货老太卖药品，铁匠卖装备，酒馆老板提供休息。卫兵守着通往野外的城门。"
	};

	/** 任务："名称$说明"，按玩家到达的先后排列 */
	private static final String[] TASKS = {
		"初到王城$在王城里走走，和居民们聊一聊。",
		"杂货老太$到杂货老太的道具店买些药品，野外用得上。",
		"铁匠铺$到铁匠的装备店买一件趁手的武器。",
		"酒馆休息$在酒馆花50金币休息，生命和魔法全部恢复。",
		"侍卫队长$把野外收集的材料交给王宫的侍卫队长，换取荣誉。",
		"东部森林$从东城门前往东部森林，找出邪恶气息的来源。",
		"勋爵$荣誉超过150晋升勋爵，可以用1键和3键吃药。",
		"北部森林$从北城门前往北部森林，打倒森林深处的首领。",
		"男爵$荣誉超过300晋升男爵，可以用7键技能。",
		"大黑山$从东城门前往大黑山，查明山洞里发生了什么。",
		"子爵$荣誉超过600晋升子爵，可以用#键技能。",
		"天牢$王城的卫兵守着通往天牢的密道。",
		"伯爵$荣誉超过1200晋升伯爵，可以用0键技能。",
		"北方荒原$穿过北部森林，前往北方荒原。",
		"侯爵$荣誉超过2400晋升侯爵，可以用9键技能。",
		"魔域$深入魔域，打倒最后的敌人。",
		"公爵$荣誉超过4800晋升公爵，铁匠可以为你特别订做装备。",
		"王爵$荣誉超过9600晋升王爵，倒下后回城可以完全恢复。"
	};
	/** 开启各条任务的事件：新游戏、店主、城门传送（50 东、111 北、51 大黑山、102 天牢密道、53、54）、晋升 208..214 */
	public static final int[] TASK_EVENTS = { 1, 310, 302, 308, 303, 50, 208, 111, 209, 51, 210, 102, 211, 53, 212, 54,
		213, 214 };

	/** fillBox 用的半透明图块，按颜色缓存 */
	private static final int TILE = 32;
	/**
	 * Keyed by the Integer ARGB value; an entry is built on first use of a colour and kept from
	 * then on, and releaseImages does not clear it.
	 */
	private static Hashtable tiles = new Hashtable();

	/** 七段数字：各段的 {x, y, w, h}，以及 0-9 点亮的段 */
	private static final int[][] SEGMENTS = { { 0, 0, 5, 1 }, { 4, 0, 1, 4 }, { 4, 3, 1, 4 }, { 0, 6, 5, 1 },
		{ 0, 3, 1, 4 }, { 0, 0, 1, 4 }, { 0, 3, 5, 1 } };
	/**
	 * Bit i lights SEGMENTS[i]; drawNumber tests bits 0 to 6 in order.
	 */
	private static final int[] DIGITS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };

	// ==================== 文字与图形 ====================

	/** 描边文字：先用 outline 画四个 1 像素偏移，再用 color 画本体。不改动裁剪区 */
	public static void drawOutlinedText(int outline, int color, String s, int x, int y, int anchor) {
		// Null text returns before any colour change, leaving the graphics colour as it was.
		if (s == null) {
			return;
		}
		Graphics g = GameCanvas.graphics;
		g.setColor(outline);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/** 软键提示：0 左下，1 右下，2 下方居中 */
	public static void drawCenteredText(String s, int color, int where) {
		// where picks from parallel arrays: 0 gives x 5 with LEFT, 1 gives gameWidth-5 with RIGHT,
		// 2 the centre with HCENTER; the text bottom is 5 px above the bottom edge, and any other
		// value throws ArrayIndexOutOfBoundsException.
		int[] xs = { 5, GameCanvas.gameWidth - 5, GameCanvas.halfGameWidth };
		int[] anchors = { Graphics.LEFT, Graphics.RIGHT, Graphics.HCENTER };
		GameCanvas.graphics.setColor(color);
		GameCanvas.graphics.drawString(s, xs[where], GameCanvas.gameHeight - 5, Graphics.BOTTOM | anchors[where]);
	}

	/** 半透明填充（MIDP 2.0 的 ARGB 图块），不透明时直接 fillRect */
	public static void fillBox(int argb, int x, int y, int w, int h) {
		Graphics g = GameCanvas.graphics;
		// Alpha 0xFF means opaque, so a plain fillRect with the RGB part is enough; any other
		// alpha goes through an ARGB image.
		if ((argb >>> 24) == 0xFF) {
			g.setColor(argb & 0xFFFFFF);
			g.fillRect(x, y, w, h);
			return;
		}
		Integer key = new Integer(argb);
		Image tile = (Image) tiles.get(key);
		// First use of a colour builds a 32x32 tile filled with that ARGB value; later calls reuse
		// it.
		if (tile == null) {
			int[] pixels = new int[TILE * TILE];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = argb;
			}
			tile = Image.createRGBImage(pixels, TILE, TILE, true);
			tiles.put(key, tile);
		}
		// The area is covered by whole tiles from (x, y) in 32 px steps, and the clip cuts off the
		// overflow at the right and bottom; e.g. w 40 draws tiles at x and x+32, clipped at x+40.
		// A zero or negative w or h makes the loops draw nothing.
		g.clipRect(x, y, w, h);
		for (int ty = y; ty < y + h; ty += TILE) {
			for (int tx = x; tx < x + w; tx += TILE) {
				g.drawImage(tile, tx, ty, 0);
			}
		}
		// Resets to the full screen, not to the clip in effect before the call.
		GameUtils.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/** 双色边框（只画框，不填充） */
	public static void drawHighlightBox(int outer, int inner, int x, int y, int w, int h) {
		// The inner frame is inset one pixel on each side, so the two rectangles form a 2 px
		// border.
		GameUtils.setColor(outer);
		GameCanvas.graphics.drawRect(x, y, w, h);
		GameUtils.setColor(inner);
		GameCanvas.graphics.drawRect(x + 1, y + 1, w - 2, h - 2);
	}

	/** 空装备栏的框 */
	public static void drawSelectBox(int x, int y) {
		// Draws a 35x35 frame starting 4 px left of and 5 px above the given point.
		drawHighlightBox(0x603913, 0x3C2814, x - 4, y - 5, 35, 35);
	}

	/** 5x7 的七段数字 */
	public static void drawNumber(int digit, int x, int y) {
		// Negative digits use their absolute value and only the last decimal digit counts, e.g. 27
		// draws 7 and -3 draws 3.
		int bits = DIGITS[(digit < 0 ? -digit : digit) % 10];
		GameUtils.setColor(0xFFFFFF);
		for (int i = 0; i < SEGMENTS.length; i++) {
			// Each lit segment is a filled rectangle inside a 5x7 cell at (x, y).
			if ((bits & (1 << i)) != 0) {
				GameUtils.fillRect(x + SEGMENTS[i][0], y + SEGMENTS[i][1], SEGMENTS[i][2], SEGMENTS[i][3]);
			}
		}
	}

	/** 竖向翻页标记：上箭头（不是第一页）、页码、下箭头（不是最后一页） */
	public static void drawPageIndicator(int x, int y, int page, int pages) {
		Graphics g = GameCanvas.graphics;
		g.setColor(0xFFFF00);
		// The arrows sit 21 px apart with the page digit 7 px below the top; page 1 of 1 shows
		// only the digit.
		if (page > 1) {
			g.fillTriangle(x + 4, y, x, y + 4, x + 8, y + 4);
		}
		if (page < pages) {
			g.fillTriangle(x + 4, y + 21, x, y + 17, x + 8, y + 17);
		}
		drawNumber(page, x + 2, y + 7);
	}

	/** 按 '$' 和宽度折行 */
	private static Vector wrap(String text, int width) {
		// Each '$' ends a line, and text between marks is split greedily at the widest prefix that
		// fits; empty text yields one empty line and a trailing '$' yields a final empty line,
		// e.g. "ab$c" gives "ab" and "c".
		Vector lines = new Vector();
		Font f = GameCanvas.font;
		int n = text.length();
		int start = 0;
		while (start <= n) {
			int end = text.indexOf('$', start);
			if (end < 0) {
				end = n;
			}
			int s = start;
			// A segment that still does not fit keeps being cut; k starts one past s, so at least
			// one character is taken per line even when a single character is wider than width,
			// and the loop always advances.
			while (f.substringWidth(text, s, end - s) > width) {
				int k = s + 1;
				while (k < end && f.substringWidth(text, s, k + 1 - s) <= width) {
					k++;
				}
				lines.addElement(text.substring(s, k));
				s = k;
			}
			lines.addElement(text.substring(s, end));
			// Steps past the '$'; when end was the text length, start becomes n+1 and the outer
			// loop stops.
			start = end + 1;
		}
		return lines;
	}

	/** 屏幕中央的白边黑底横幅，'$' 分行 */
	private static void drawBanner(String text) {
		// Lines may be up to gameWidth-24 wide; the box adds 10 px on each side and 6 px above and
		// below, so on a 176 px wide area a full-width line gives a 172 px box.
		Vector lines = wrap(text, GameCanvas.gameWidth - 24);
		int w = 0;
		for (int i = 0; i < lines.size(); i++) {
			w = Math.max(w, GameCanvas.font.stringWidth((String) lines.elementAt(i)));
		}
		w += 20;
		int h = lines.size() * GameCanvas.fontHeight + 12;
		int x = (GameCanvas.gameWidth - w) / 2;
		int y = (GameCanvas.gameHeight - h) / 2;
		GameUtils.setClip(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
		GameUtils.setColor(0xFFFFFF);
		// White fill first, then black inset by 2 px, leaves a 2 px white border.
		GameUtils.fillRect(x, y, w, h);
		GameUtils.setColor(0x000000);
		GameUtils.fillRect(x + 2, y + 2, w - 4, h - 4);
		for (int i = 0; i < lines.size(); i++) {
			drawOutlinedText(0x555555, 0xFFFF00, (String) lines.elementAt(i), GameCanvas.halfGameWidth,
					y + 6 + i * GameCanvas.fontHeight, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/** 选中项的闪烁颜色（与主菜单相同） */
	private static int selectedColor() {
		// The added term cycles with frameCount over 20 frames, so the colour repeats every two
		// seconds at 10 fps.
		return 0x00aa00 + (GameCanvas.frameCount % 20) * 0x001010;
	}

	/** 闪烁的按键提示（位置同 drawCenteredText），如"返回" */
	private static void drawHint(String s, int where) {
		// The added term changes every frame and repeats every four frames, giving a flicker.
		drawCenteredText(s, 0xaaaaaa + (GameCanvas.frameCount % 4) * 0x200000, where);
	}

	/** 秒数显示为 mm:ss */
	private static String formatTime(int t) {
		// Minutes are not capped at 59: 75 gives "01:15" and 6000 gives "100:00".
		return (t / 60 < 10 ? "0" : "") + t / 60 + (t % 60 < 10 ? ":0" : ":") + t % 60;
	}

	/** 道具图标：0-4 类从图条裁出 26x26，金币（5 类）是整张图 */
	private static void drawItemIcon(Image img, UpgradeLevel item, int x, int y) {
		// Categories 0-4 are cut from a strip using the rectangle in the inventory's frameRects
		// for that category and level; other categories draw the whole image, or nothing when it
		// is null.
		if (item.category < 5) {
			int[] r = GameMain.instance.inventory.frameRects[item.category][item.level];
			GameUtils.drawImageClipped(img, x, y, r[2], r[3], r[4], r[5], 0);
		} else if (img != null) {
			GameUtils.drawImage(img, x, y, 0);
		}
	}

	// ==================== 地图界面 ====================

	public static void drawLayer(int layer) {
		// 没有额外的图层：地图数据只有第 0 层，重画会盖住人物
	}

	public static void drawScrollTransition() {
		// 没有卷轴过场的状态
	}

	public static void drawAttackEffects() {
		// 没有攻击特效的状态
	}

	/** 聚光：主角周围留亮，其余压暗。worldX/worldY 为地图坐标 */
	public static void drawSpotlight(boolean active, int worldX, int worldY) {
		if (!active) {
			return;
		}
		// The lit area is a 96x96 square (radius 48) centred 16 px above the player's point,
		// converted from map to screen coordinates by subtracting the camera position.
		int r = 48;
		int sx = worldX - GameMain.instance.stageGrid.getCameraX();
		int sy = worldY - GameMain.instance.stageGrid.getCameraY() - 16;
		int w = GameCanvas.screenWidth;
		int h = GameCanvas.screenHeight;
		// Four dark bands surround the square: full width above and below it, and left and right
		// strips at its height. Near an edge a band gets zero or negative size and fillBox draws
		// nothing for it.
		fillBox(0xCC000000, 0, 0, w, sy - r);
		fillBox(0xCC000000, 0, sy + r, w, h - sy - r);
		fillBox(0xCC000000, 0, sy - r, sx - r, 2 * r);
		fillBox(0xCC000000, sx + r, sy - r, w - sx - r, 2 * r);
	}

	/** HUD：生命、魔法条和野外用时 */
	public static void drawTimer(Image[] hud, int seconds) {
		// hud 为技能栏图片（SkillShow），不加载，只画生命、魔法和时间
		PlayerHero p = GameMain.instance.player;
		int fh = GameCanvas.fontHeight;
		GameUtils.setClip(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
		// The HP bar sits at y 2 and the MP bar one font line lower.
		drawBar(2, p.hp, p.maxHp, 200, 30, 30);
		drawBar(2 + fh, p.mp, p.maxMp, 30, 60, 200);
		// The elapsed time is hidden on map type 0.
		if (GameMain.instance.mapType != 0) {
			drawOutlinedText(0x000000, 0xFFFFFF, formatTime(seconds), GameCanvas.gameWidth - 4, 2,
					Graphics.TOP | Graphics.RIGHT);
		}
	}

	private static void drawBar(int y, int value, int max, int r, int g, int b) {
		int w = 50;
		// Centres the 6 px bar in a text line. The filled width is value clamped to 0..max, scaled
		// to 50 px: hp 30 of 120 fills 12 px, and max 0 fills nothing instead of dividing by zero.
		int barY = y + (GameCanvas.fontHeight - 6) / 2;
		int fill = max > 0 ? w * Math.max(0, Math.min(value, max)) / max : 0;
		GameUtils.setColor(0x000000);
		// The black frame encloses the 50x6 track at x 4..53 with one pixel to spare; the numeric
		// text starts at x 58, right of the bar.
		GameCanvas.graphics.drawRect(3, barY - 1, w + 1, 7);
		GameUtils.setColor(0x333333);
		GameUtils.fillRect(4, barY, w, 6);
		GameCanvas.instance.drawGradient(GameCanvas.graphics, 4, barY, fill, 6, r, g, b);
		drawOutlinedText(0x000000, 0xFFFFFF, value + "/" + max, w + 8, y, 0);
	}

	/** 主角受伤的伤害数字：上浮 10 帧后关闭 */
	public static void drawEffects(ConditionalRect[] popups) {
		for (int i = 0; i < popups.length; i++) {
			ConditionalRect c = popups[i];
			if (c == null || !c.enabled) {
				continue;
			}
			// Age rises before drawing, so the number starts 42 px above top and climbs 2 px per
			// frame to 60 px, when the entry is switched off. Age is only ever increased here.
			c.age++;
			drawOutlinedText(0x000000, 0xFF3030, "-" + c.damage, c.left, c.top - 40 - c.age * 2,
					Graphics.TOP | Graphics.HCENTER);
			if (c.age >= 10) {
				c.enabled = false;
			}
		}
	}

	/** 拾取记录：player.messageTimer 每帧减一，颜色取自 player.messageColors */
	public static void drawGainedItems(String[] names) {
		PlayerHero p = GameMain.instance.player;
		// Nothing is drawn and the timer is not touched once it reaches zero.
		if (p.messageTimer <= 0) {
			return;
		}
		p.messageTimer--;
		// Lines start below the two HUD bars; a null name leaves its line empty, so each index
		// keeps its row and its {outline, text} colour pair in messageColors[i].
		int y = 6 + 2 * GameCanvas.fontHeight;
		for (int i = 0; i < names.length; i++) {
			if (names[i] != null) {
				drawOutlinedText(p.messageColors[i][0], p.messageColors[i][1], "获得" + names[i], 4,
						y + i * GameCanvas.fontHeight, 0);
			}
		}
	}

	/** 升级字样在主角头上升起 */
	public static void drawWordsEffect() {
		// Draws only while the timer is below 20, then advances it; the text rises one pixel per
		// frame from 50 px above the player's position.
		if (levelUpTimer >= LEVEL_UP_FRAMES) {
			return;
		}
		PlayerHero p = GameMain.instance.player;
		drawOutlinedText(0x555555, 0xFFFF00, "升级！", p.posX, p.posY - 50 - levelUpTimer,
				Graphics.TOP | Graphics.HCENTER);
		levelUpTimer++;
	}

	/** 选项菜单：{事件号, 标题, 选项…}，选项个数与 GameMain.handleMenuKey 一致 */
	private static final String[][] MENUS = {
		{ "35", "你倒下了", "回城复活", "返回标题" },
		{ "40", "前往何处", "返回王城", "东部森林" },
		{ "41", "前往何处", "返回王城", "北部森林", "北方荒原" },
		{ "42", "前往何处", "返回王城", "大黑山" },
		{ "43", "前往何处", "返回王城", "北方荒原", "魔域" },
		{ "44", "前往何处", "返回王城", "魔域" },
		{ "307", "北城门", "前往北部森林", "取消" },
		{ "114", "东城门", "东部森林", "大黑山", "取消" },
		{ "200", "用什么换荣誉？", "木头", "石头", "骨头", "兽皮", "魔核", "离开" },
		{ "201", "木头换荣誉", "20木头换15荣誉", "100木头换100荣誉", "返回" },
		{ "202", "石头换荣誉", "20石头换30荣誉", "100石头换200荣誉", "返回" },
		{ "203", "骨头换荣誉", "20骨头换45荣誉", "100骨头换300荣誉", "返回" },
		{ "204", "兽皮换荣誉", "20兽皮换60荣誉", "100兽皮换400荣誉", "返回" },
		{ "205", "魔核换荣誉", "10魔核换350荣誉", "返回" },
		{ "302", "铁匠", "购买装备", "出售物品", "特别订做", "离开" },
		{ "303", "侍卫队长", "兑换荣誉", "离开" },
		{ "308", "酒馆老板", "休息(50金币)", "离开" },
		{ "310", "杂货老太", "购买道具", "出售物品", "离开" }
	};

	/** 选项菜单：标题加选项，sel 闪烁高亮 */
	public static void drawButtons(int event, int sel) {
		// The event number is parsed from the first column on every call; the loop does not stop
		// at a match, so with duplicate numbers the last row would win. Unknown events draw
		// nothing.
		String[] items = null;
		for (int i = 0; i < MENUS.length; i++) {
			if (Integer.parseInt(MENUS[i][0]) == event) {
				items = MENUS[i];
			}
		}
		if (items == null) {
			return;
		}
		// Width is the widest title or option plus 30; height gives the title and every option
		// font height + 3 each, plus 12. Event 35, for example, has a title and two options, so 3
		// rows.
		int lh = GameCanvas.fontHeight + 3;
		int w = 0;
		for (int i = 1; i < items.length; i++) {
			w = Math.max(w, GameCanvas.font.stringWidth(items[i]));
		}
		w += 30;
		int h = (items.length - 1) * lh + 12;
		int x = (GameCanvas.gameWidth - w) / 2;
		int y = (GameCanvas.gameHeight - h) / 2;
		GameUtils.setClip(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
		GameMain.instance.drawBox(x, y, w, h);
		int anchor = Graphics.TOP | Graphics.HCENTER;
		drawOutlinedText(0x555555, 0xFFFF00, items[1], GameCanvas.halfGameWidth, y + 6, anchor);
		// Entry i of items is selection i-2, so sel 0 is the first option; each option sits one
		// row lower.
		for (int i = 2; i < items.length; i++) {
			int color = (i - 2 == sel) ? selectedColor() : 0xeeeeee;
			drawOutlinedText(0x555555, color, items[i], GameCanvas.halfGameWidth, y + 6 + (i - 1) * lh, anchor);
		}
	}

	public static void drawInsufficientFunds() {
		drawBanner("金钱不足！");
	}

	/** 酒馆休息：cooldown 每帧减一，期间压暗画面 */
	public static void drawOverlay() {
		// Returns without drawing once the cooldown is used up; each call consumes one frame.
		if (cooldown <= 0) {
			return;
		}
		cooldown--;
		GameUtils.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		fillBox(0xAA000000, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		drawOutlinedText(0x000000, 0xFFFFFF, "休息中……", GameCanvas.halfGameWidth, GameCanvas.halfGameHeight,
				Graphics.TOP | Graphics.HCENTER);
	}

	public static void drawPausedLabel() {
		// Draws only while the canvas is paused; the label sits just below the centre because it
		// is anchored at its top.
		if (!GameCanvas.instance.paused) {
			return;
		}
		GameUtils.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		fillBox(0x88000000, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		drawOutlinedText(0x555555, 0xFFFF00, "暂停", GameCanvas.halfGameWidth, GameCanvas.halfGameHeight,
				Graphics.TOP | Graphics.HCENTER);
		drawCenteredText("继续", 0xFFFFFF, 1);
	}

	// ==================== 主菜单 ====================

	/** "没有存档"横幅，countdown 每帧减一 */
	public static void drawNoSaveBanner() {
		// The banner is drawn on every call regardless of countdown; the counter only goes down
		// and stops at zero.
		drawBanner("没有存档！");
		if (countdown > 0) {
			countdown--;
		}
	}

	// ==================== 游戏内菜单 ====================

	public static void prepareMenu() {
		activeMode = 0; // 上次打开菜单时没放完的横幅不再出现
		materialHintTimer = 0;
		// Same centring as drawPanel, so the origin is already set before the first page is drawn.
		originX = GameCanvas.halfGameWidth - PANEL_W / 2;
		originY = GameCanvas.halfGameHeight - PANEL_H / 2;
		// The check mark is built once and kept in images[23] until releaseImages clears the
		// array; the next prepareMenu then builds it again.
		if (images[23] == null) {
			// 已装备标记：绿底白勾
			Image mark = Image.createImage(9, 9);
			Graphics g = mark.getGraphics();
			g.setColor(0x603913);
			g.fillRect(0, 0, 9, 9);
			g.setColor(0x00AA00);
			g.fillRect(1, 1, 7, 7);
			g.setColor(0xFFFFFF);
			g.drawLine(2, 4, 3, 6);
			g.drawLine(3, 6, 6, 2);
			images[23] = mark;
		}
	}

	public static void releaseImages() {
		// Clears every slot, including the check mark, before asking for garbage collection; the
		// fillBox tile cache is separate and is kept.
		for (int i = 0; i < images.length; i++) {
			images[i] = null;
		}
		GameUtils.collectGarbage();
	}

	/** 游戏内菜单的面板；每个分类页先调用，并重设 originX/originY（结算界面会清零） */
	private static void drawPanel() {
		// If the game area is the full 176x208 screen, this gives 24,24, the same values the
		// fields start with.
		originX = GameCanvas.halfGameWidth - PANEL_W / 2;
		originY = GameCanvas.halfGameHeight - PANEL_H / 2;
		GameUtils.setClip(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
		GameUtils.setColor(0x2A1E10);
		GameUtils.fillRect(originX, originY, PANEL_W, PANEL_H);
		// The frame is drawn one pixel smaller than the fill because drawRect covers w+1 by h+1
		// pixels.
		drawHighlightBox(0xA57C52, 0x603913, originX, originY, PANEL_W - 1, PANEL_H - 1);
	}

	/** 面板顶部的五个分类页签 */
	public static void drawTabs(int category) {
		String[] tabs = { "状态", "物品", "记录", "任务", "系统" };
		// Each tab is 128/5 = 25 px wide and the last takes the remainder, 128 - 4*25 = 28 px, so
		// the row fills the panel exactly.
		int w = PANEL_W / tabs.length;
		// Centres the text vertically in the 17 px tab.
		int y = originY + (TAB_H - GameCanvas.fontHeight) / 2;
		GameUtils.setClip(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
		for (int i = 0; i < tabs.length; i++) {
			int x = originX + i * w;
			int tw = (i == tabs.length - 1) ? PANEL_W - i * w : w;
			GameUtils.setColor(i == category ? 0xA57C52 : 0x3C2814);
			GameUtils.fillRect(x, originY, tw, TAB_H);
			GameUtils.setColor(0x603913);
			GameCanvas.graphics.drawRect(x, originY, tw - 1, TAB_H - 1);
			GameUtils.setColor(i == category ? 0xFFFFFF : 0xBDBEBE);
			GameCanvas.graphics.drawString(tabs[i], x + tw / 2, y, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/** 状态页；statIndex 为正在加点的属性（0 力量 1 智力 2 幸运 3 体质 4 敏捷），-1 无 */
	public static void drawStatusPanel(int statIndex) {
		drawPanel();
		PlayerHero p = GameMain.instance.player;
		int lh = GameCanvas.fontHeight;
		int y = originY + TAB_H + 2;
		// 每行 {左列, 右列}；最后三行是属性：左列 0-2，右列 3-4，右下为剩余点数
		String[][] rows = {
			{ "Lv." + p.level + "  " + p.rankNames[p.rank] + "  荣誉" + p.honor, null },
			{ "经验 " + p.exp + "/" + p.expToNext, null },
			{ "生命 " + p.hp + "/" + p.maxHp, null },
			{ "魔法 " + p.mp + "/" + p.maxMp, null },
			{ "攻击 " + p.attack, "防御 " + p.defense },
			{ "魔攻 " + p.magicAttack, "魔防 " + p.magicDefense },
			{ "速度 " + p.speed, "暴击 " + p.critical },
			{ "金币 " + p.gold, null },
			{ "力量 " + p.strength, "体质 " + p.vitality },
			{ "智力 " + p.intelligence, "敏捷 " + p.agility },
			{ "幸运 " + p.luck, "点数 " + p.statPoints }
		};
		GameUtils.setColor(0x603913);
		// The divider separates the eight info rows from the three attribute rows, which are drawn
		// 2 px lower.
		GameUtils.fillRect(originX + 4, y + 8 * lh, PANEL_W - 8, 1);
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < 2; j++) {
				if (rows[i][j] == null) {
					continue;
				}
				int x = (j == 0) ? originX + 6 : originX + PANEL_W / 2 + 2;
				int ry = y + i * lh + (i >= 8 ? 2 : 0);
				// Attribute rows map to stat indices: row 8 gives 0 and 3, row 9 gives 1 and 4,
				// row 10 gives 2 and 5; 5 is the remaining-points cell, drawn in yellow.
				int attr = (i >= 8) ? i - 8 + 3 * j : -1;
				if (attr >= 0 && attr == statIndex) {
					// The highlight frame spans half the panel minus 8 px and is one line tall.
					drawHighlightBox(0xFFFF00, 0x00FF00, x - 3, ry - 1, PANEL_W / 2 - 8, lh + 1);
					drawOutlinedText(0x555555, selectedColor(), rows[i][j], x, ry, 0);
				} else {
					GameUtils.setColor(attr == 5 ? 0xFFFF00 : 0xFFFFFF);
					GameCanvas.graphics.drawString(rows[i][j], x, ry, 0);
				}
			}
		}
	}

	/** 物品页底图：面板、光标条、底部的物品类别 */
	public static void drawItemsPage(int cursor, int tab) {
		drawPanel();
		String[] kinds = { "武器", "防具", "饰品", "药品", "材料" };
		int listY = originY + TAB_H + 4;
		// A cursor of 0 or more means an item is selected, and cursor % 3 picks one of three 40 px
		// rows; e.g. cursor 4 puts the bar at listY + 43. A negative cursor means category
		// selection: a hint is shown and the category label blinks with arrows.
		if (cursor >= 0) {
			// 与 InventoryScreen2.drawGrid 的行距一致：上边距 5，行距 40
			int y = listY + 5 + (cursor % 3) * 40 - 2;
			GameUtils.setColor(0x4A3420);
			GameUtils.fillRect(originX + 3, y, PANEL_W - 12, 38);
			drawHighlightBox(0xFFFF00, 0x00FF00, originX + 3, y, PANEL_W - 12, 38);
		} else {
			GameCanvas.drawWrappedText(0xBDBEBE, "左右键选择类别$按5键查看物品", originX + 8, listY + 40,
					originX + PANEL_W - 8, 0);
		}
		int y = originY + PANEL_H - GameCanvas.fontHeight - 4;
		String label = cursor < 0 ? "< " + kinds[tab] + " >" : kinds[tab];
		drawOutlinedText(0x555555, cursor < 0 ? selectedColor() : 0xFFFF00, label, GameCanvas.halfGameWidth, y,
				Graphics.TOP | Graphics.HCENTER);
	}

	/** 出售数量与所得金币 */
	public static void drawSellPrice(int count, int unitPrice) {
		// The total is count times unit price, e.g. 3 at 25 gives 75; the soft keys read sell on
		// the left and cancel on the right.
		drawBanner("出售数量：< " + count + " >$获得" + count * unitPrice + "金币");
		drawCenteredText("出售", 0xFFFFFF, 0);
		drawCenteredText("取消", 0xFFFFFF, 1);
	}

	/** 使用材料时的提示横幅，materialHintTimer 每帧减一 */
	public static void drawMaterialHintBanner() {
		if (materialHintTimer > 0) {
			materialHintTimer--;
			drawBanner("材料不能直接使用，$可以交给侍卫队长换荣誉。");
		}
	}

	/** 记录页：第 page 页显示 records[page-1]（地图类型 0-6） */
	public static void drawRecordsPage(int page, int pageCount) {
		drawPanel();
		// Page 1 shows map type 0; pages outside 1..7 clamp to the first or last type.
		int type = Math.max(0, Math.min(page - 1, records.length - 1));
		int lh = GameCanvas.fontHeight + 4;
		int x = originX + 10;
		int y = originY + TAB_H + 6;
		drawOutlinedText(0x555555, 0xFFFF00, "战绩记录", GameCanvas.halfGameWidth, y, Graphics.TOP | Graphics.HCENTER);
		drawOutlinedText(0x000000, 0xF8DF9B, MAP_NAMES[type], x, y + lh + 4, 0);
		int rank = Math.max(0, Math.min(records[type][2], RANK_LETTERS.length - 1));
		// A best score of zero or less counts as no record; otherwise stage, score and rank letter
		// are listed.
		String[] lines = (records[type][1] > 0) ? new String[] { "关卡：" + records[type][0],
			"最高分：" + records[type][1], "评价：" + RANK_LETTERS[rank] } : new String[] { "暂无记录" };
		GameUtils.setColor(0xFFFFFF);
		for (int i = 0; i < lines.length; i++) {
			GameCanvas.graphics.drawString(lines[i], x, y + lh * (i + 2) + 8, 0);
		}
		// Arrows and page number sit at the panel's right edge, vertically centred.
		drawPageIndicator(originX + PANEL_W - 12, originY + PANEL_H / 2, page, pageCount);
	}

	/** 第 index 条任务的名称（name 为真）或说明；taskProgress 之后的尚未开启 */
	private static String task(int taskProgress, int index, boolean name) {
		// Tasks above taskProgress are hidden, so progress 0 opens only the first task: progress
		// is the index of the last open task, not a count. Every entry contains '$', which the
		// split relies on.
		if (index > taskProgress) {
			return name ? "？？？" : "尚未开启。";
		}
		int k = TASKS[index].indexOf('$');
		return name ? TASKS[index].substring(0, k) : TASKS[index].substring(k + 1);
	}

	/** 任务详情折行后的行数（与 drawTasksPage 的详情同宽） */
	public static int countRows(int taskProgress, int cursor) {
		// Cursors outside the task list count as zero rows. Uses the same text and width as the
		// detail view, so both agree on the row count.
		if (cursor < 0 || cursor >= TASKS.length) {
			return 0;
		}
		return wrap(task(taskProgress, cursor, false), TASK_TEXT_W).size();
	}

	/** 任务页：列表（每页 9 条）或第 cursor 条的详情（第 scroll 页文字） */
	public static void drawTasksPage(boolean detail, int cursor, int taskProgress, int scroll) {
		drawPanel();
		int fh = GameCanvas.fontHeight;
		int x = originX + 8;
		int y = originY + TAB_H + 4;
		int anchor = Graphics.TOP | Graphics.HCENTER;
		// The detail view needs a valid cursor; otherwise the list is drawn even when detail is
		// true.
		if (detail && cursor >= 0 && cursor < TASKS.length) {
			// 与 InventoryScreen2.handleTaskDetailKey 相同的版面：标题、正文、页脚，共 132 像素
			int visibleRows = (132 - 2 * (fh + 8) - 8 - 8) / fh;
			drawOutlinedText(0x555555, 0xFFFF00, task(taskProgress, cursor, true), GameCanvas.halfGameWidth, y + 4, anchor);
			Vector rows = wrap(task(taskProgress, cursor, false), TASK_TEXT_W);
			GameUtils.setColor(0xFFFFFF);
			// scroll selects a page of visibleRows rows; it is not clamped here, and a page past
			// the end draws no body text.
			int first = scroll * visibleRows;
			for (int r = first; r < rows.size() && r < first + visibleRows; r++) {
				GameCanvas.graphics.drawString((String) rows.elementAt(r), x, y + fh + 16 + (r - first) * fh, 0);
			}
			// Page count rounds up, e.g. 13 rows at 6 per page gives 3; the footer shows scroll +
			// 1 of that.
			int pages = (rows.size() + visibleRows - 1) / visibleRows;
			GameUtils.setColor(0xBDBEBE);
			GameCanvas.graphics.drawString("< " + (scroll + 1) + "/" + pages + " >", GameCanvas.halfGameWidth,
					y + 132 - fh - 4, anchor);
			drawHint("返回", 1);
			return;
		}
		drawOutlinedText(0x555555, 0xFFFF00, "任务", GameCanvas.halfGameWidth, y, anchor);
		// The list page follows the cursor: cursor 10 is on page 1, which shows tasks 9 to 17
		// numbered 10 to 18; a negative cursor shows page 0.
		int page = cursor < 0 ? 0 : cursor / TASKS_PER_PAGE;
		// Rows divide the space below the heading evenly; with a 12 px font, (160 - 17 - 12 - 12)
		// / 9 = 13 px each.
		int rowH = (PANEL_H - TAB_H - fh - 12) / TASKS_PER_PAGE;
		int top = y + fh + 4;
		for (int i = 0; i < TASKS_PER_PAGE && page * TASKS_PER_PAGE + i < TASKS.length; i++) {
			int index = page * TASKS_PER_PAGE + i;
			String s = (index + 1) + ". " + task(taskProgress, index, true);
			if (index == cursor) {
				drawOutlinedText(0x555555, selectedColor(), s, x, top + i * rowH, 0);
			} else {
				GameUtils.setColor(0xeeeeee);
				GameCanvas.graphics.drawString(s, x, top + i * rowH, 0);
			}
		}
		// The indicator is 1-based; 18 tasks give 2 pages.
		drawPageIndicator(originX + PANEL_W - 12, originY + PANEL_H / 2, page + 1,
				(TASKS.length + TASKS_PER_PAGE - 1) / TASKS_PER_PAGE);
	}

	/** 居中排列的一组菜单项，selected 闪烁高亮（-1 无） */
	private static void drawMenuItems(String[] items, int selected) {
		int lh = GameCanvas.fontHeight + 6;
		// Centres the block in the panel below the tabs, each item taking font height plus 6.
		int y = originY + TAB_H + (PANEL_H - TAB_H - items.length * lh) / 2;
		for (int i = 0; i < items.length; i++) {
			int color = (i == selected) ? selectedColor() : 0xeeeeee;
			drawOutlinedText(0x555555, color, items[i], GameCanvas.halfGameWidth, y + i * lh,
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	/** 系统页：返回游戏、保存、声音、帮助、回主菜单 */
	public static void drawSystemPage(int menuIndex) {
		drawPanel();
		drawMenuItems(new String[] { "返回游戏", "保存游戏", "声音设置", "游戏帮助", "回主菜单" }, menuIndex);
	}

	/** 声音开关（与主菜单的声音设置相同） */
	public static void drawSoundSettings() {
		drawPanel();
		int mode = GameCanvas.instance.soundMode;
		// Row 0 is the heading, so mode + 1 highlights the current setting: mode 0 marks and
		// highlights the "on" row, mode 1 does the same for "off".
		String[] items = { "<声音设置>", mode == 0 ? "- 开 -" : "开", mode == 1 ? "- 关 -" : "关" };
		drawMenuItems(items, mode + 1);
		drawHint("返回", 1);
	}

	/** 游戏内的帮助页 gameIntro[page] */
	public static void drawHelpPage(int page) {
		drawPanel();
		// page wraps modulo the number of help pages, e.g. page 7 of 5 shows entry 2, labelled
		// 3/5.
		int n = gameIntro.length;
		GameCanvas.drawWrappedText(0xFFFFFF, gameIntro[page % n], originX + 6, originY + TAB_H + 4,
				originX + PANEL_W - 6, 0);
		GameUtils.setColor(0xFFFFFF);
		GameCanvas.graphics.drawString("<< " + (page % n + 1) + "/" + n + " >>", GameCanvas.halfGameWidth,
				originY + PANEL_H - 4, Graphics.BOTTOM | Graphics.HCENTER);
		drawHint("返回", 1);
	}

	/** 保存成功横幅，activeMode 每帧减一 */
	public static void drawSavedBanner() {
		if (activeMode > 0) {
			activeMode--;
			drawBanner("保存成功！");
		}
	}

	// ==================== 商店 ====================

	/** 商店底图：清屏，居中画背景图，左上角显示金币 */
	public static void drawBackdrop(Image a, Image b) {
		// Clears the game area to black, then draws b over a, both centred; either may be null.
		GameUtils.setClip(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
		GameUtils.setColor(0x000000);
		GameUtils.fillRect(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
		int center = Graphics.HCENTER | Graphics.VCENTER;
		if (a != null) {
			GameUtils.drawImage(a, GameCanvas.halfGameWidth, GameCanvas.halfGameHeight, center);
		}
		if (b != null) {
			GameUtils.drawImage(b, GameCanvas.halfGameWidth, GameCanvas.halfGameHeight, center);
		}
		drawOutlinedText(0x000000, 0xFFFF00, "金币：" + GameMain.instance.player.gold, 6, 3, 0);
	}

	/** 6 列的商品格，返回格子下方的 y */
	private static int drawShopGrid(Image[] strips, Image strip, int selected, UpgradeLevel[] items) {
		// 图标 26x26，格距 28
		int pitch = 28;
		// Six 28 px cells span 168 px; on a 176 px wide area this gives x0 = 5.
		int x0 = (GameCanvas.gameWidth - 6 * pitch) / 2 + 1;
		int y0 = GameCanvas.fontHeight + 6;
		for (int i = 0; i < items.length; i++) {
			int x = x0 + (i % 6) * pitch;
			int y = y0 + (i / 6) * pitch;
			GameUtils.setColor(0x3C2814);
			GameUtils.fillRect(x, y, 26, 26);
			if (items[i] != null) {
				// With strips, each item uses the strip for its category; otherwise every item
				// shares strip. Empty slots show only the dark cell.
				drawItemIcon(strips != null ? strips[items[i].category] : strip, items[i], x, y);
			}
		}
		int x = x0 + (selected % 6) * pitch;
		int y = y0 + (selected / 6) * pitch;
		// The frame lies one pixel outside the 26 px cell.
		drawHighlightBox(0xFFFF00, 0x00FF00, x - 1, y - 1, 27, 27);
		// Returns the y just below the last row, with the row count rounded up: 16 items use 3
		// rows and give y0 + 86, 30 items use 5 rows and give y0 + 142.
		return y0 + (items.length + 5) / 6 * pitch + 2;
	}

	/** 道具店（杂货老太）：16 种药品，选中项的信息行在格子下方 */
	public static void drawItemSlots(Image strip, int selected, UpgradeLevel[] slots) {
		int y = drawShopGrid(null, strip, selected, slots);
		// An empty selected slot shows no information.
		if (slots[selected] == null) {
			return;
		}
		// drawShopEntry 画在背包的 (infoX, infoY)、宽 infoWidth 的窗口里：平移到格子下方
		// （infoWidth 在背包打开前为 0；背包的 drawItemInfo 每次会设回 75）
		InventoryScreen2 s = GameMain.instance.inventory;
		s.infoWidth = GameCanvas.gameWidth - 20;
		// The translation moves drawShopEntry's (infoX, infoY) to (10, y); the exact opposite
		// translation follows, so later drawing is not shifted.
		GameCanvas.graphics.translate(10 - s.infoX, y - s.infoY);
		s.drawShopEntry(slots[selected]);
		GameCanvas.graphics.translate(s.infoX - 10, s.infoY - y);
		// Restores the full game-area clip after the entry is drawn.
		GameUtils.setClip(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
	}

	/** 装备店（铁匠）：30 件装备，选中项的价格、名称、功能在格子下方 */
	public static void drawShopItems(Image[] strips, int selected, UpgradeLevel[] items) {
		int y = drawShopGrid(strips, null, selected, items);
		// Details start at x 8 directly below the grid; an empty slot shows nothing.
		if (items[selected] != null) {
			GameMain.instance.inventory.drawItemDetail(items[selected], 8, y);
		}
	}

	public static void drawBuyCount(int quantity) {
		drawBanner("购买数量：< " + quantity + " >$按5键确定，#键取消");
	}

	// ==================== 战斗结算 ====================

	/** 结算底图：清屏、居中背景图、展开的面板（resultHalfWidth 为半宽） */
	public static void drawResultBackground(Image bg) {
		GameUtils.setClip(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
		GameUtils.setColor(0x000000);
		GameUtils.fillRect(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
		if (bg != null) {
			GameUtils.drawImage(bg, GameCanvas.halfGameWidth, GameCanvas.halfGameHeight,
					Graphics.HCENTER | Graphics.VCENTER);
		}
		// The panel opens by 10 px per call until the half width reaches 80: starting from zero,
		// it is 160 px wide after eight frames. It stays 152 px tall from y 28.
		if (resultHalfWidth < 80) {
			resultHalfWidth += 10;
		}
		GameMain.instance.drawBox(GameCanvas.halfGameWidth - resultHalfWidth, 28, resultHalfWidth * 2, 152);
	}

	/** 结算数字逐行滑入：resultStep 从 0 推进到 4（不会调低，10 = 已跳过） */
	public static void drawResultStats(int level, int exp, int seconds, int kills, int[] scores) {
		// While rows are still arriving, each call advances the current row's animation: its
		// offset runs 80, 60, 40, 20 px over four frames, and on the fifth the step advances and
		// the offset returns to 0.
		if (resultStep < 4) {
			resultFrame++;
			resultOffset = (RESULT_ROW_FRAMES - resultFrame) * 20;
			if (resultFrame >= RESULT_ROW_FRAMES) {
				resultFrame = 0;
				resultOffset = 0;
				resultStep++;
			}
		}
		int lh = GameCanvas.fontHeight + 4;
		int left = 20;
		int right = GameCanvas.gameWidth - 20;
		int y = 36;
		drawOutlinedText(0x555555, 0xFFFF00, "战斗结果", GameCanvas.halfGameWidth, 8, Graphics.TOP | Graphics.HCENTER);
		// 行只画在展开中的面板里
		GameUtils.setClip(GameCanvas.halfGameWidth - resultHalfWidth, 28, resultHalfWidth * 2, 152);
		String[] labels = { "等级 " + level, "经验 " + exp, "用时 " + formatTime(seconds), "击杀 " + kills };
		// Rows up to resultStep are drawn, and only the row equal to resultStep is shifted.
		// scores[0..3] pair with the four labels, scores[4] is the total and scores[5] the rank.
		for (int i = 0; i < labels.length && i <= resultStep; i++) {
			int dx = (i == resultStep) ? resultOffset : 0;
			GameUtils.setColor(0xFFFFFF);
			GameCanvas.graphics.drawString(labels[i], left + dx, y + i * lh, 0);
			GameUtils.setColor(0xFFFF00);
			GameCanvas.graphics.drawString("" + scores[i], right + dx, y + i * lh, Graphics.TOP | Graphics.RIGHT);
		}
		GameUtils.setClip(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
		// Total, rank and the continue hint appear only once all four rows are in, which includes
		// the skip value 10.
		if (resultStep < 4) {
			return;
		}
		int ty = y + 4 * lh + 4;
		GameUtils.setColor(0xA57C52);
		GameUtils.fillRect(left, ty - 3, right - left, 1);
		int rank = Math.max(0, Math.min(scores[5], RANK_LETTERS.length - 1));
		drawOutlinedText(0x000000, 0xFFFFFF, "总分", left, ty, 0);
		drawOutlinedText(0x000000, 0xFFFF00, "" + scores[4], right, ty, Graphics.TOP | Graphics.RIGHT);
		drawOutlinedText(0x000000, 0xFFFFFF, "评价", left, ty + lh, 0);
		drawOutlinedText(0x555555, 0xFF8000, RANK_LETTERS[rank], right, ty + lh, Graphics.TOP | Graphics.RIGHT);
		drawHint("按5键继续", 2);
	}

	/** 选择奖励：三张背面朝上的卡 */
	public static void drawRewardChoices(Image card, Image cursor, int sel) {
		drawRewards(card, cursor, sel, null);
	}

	/** 翻开的奖励；popupFrame 每帧减一，标题从下方升起 */
	public static void drawRewardItems(Image card, Image cursor, int sel, UpgradeLevel[] items) {
		drawRewards(card, cursor, sel, items);
	}

	/**
	 * 三项奖励竖排（0 在最上，与 BattleResult 的按键一致）：底框、光标图（44x44，垫在选中的卡下）、
	 * 卡图（40x40，在左端）、边框；items 为 null 时是背面，否则卡上画图标、右边写名称，选中的一项标"获得"
	 */
	private static void drawRewards(Image card, Image cursor, int sel, UpgradeLevel[] items) {
		int anchor = Graphics.TOP | Graphics.HCENTER;
		int fh = GameCanvas.fontHeight;
		int rise = 0;
		// The title rise runs only for revealed items while popupState matches; the frame is
		// decremented before scaling, so each call moves the title 4 px up, and the state returns
		// to 0 on the call after the frame reaches zero.
		if (items != null && popupState == rewardPopupState) {
			if (popupFrame > 0) {
				popupFrame--;
				rise = popupFrame * 4;
			} else {
				popupState = 0;
			}
		}
		drawOutlinedText(0x555555, 0xFFFF00, items == null ? "选择一项奖励" : "获得奖励！", GameCanvas.halfGameWidth,
				12 + rise, anchor);
		for (int i = 0; i < 3; i++) {
			// Rows start at y 36, 84 and 132, each a 120x40 box at x 28; the cursor image is
			// placed 2 px up and left, so a 44x44 image frames the 40x40 card.
			int y = 36 + i * 48;
			GameUtils.setColor(0x2A1E10);
			GameUtils.fillRect(28, y, 120, 40);
			if (i == sel && cursor != null) {
				GameUtils.drawImage(cursor, 26, y - 2, 0);
			}
			if (card != null) {
				GameUtils.drawImage(card, 28, y, 0);
			}
			drawHighlightBox(i == sel ? 0xFFFF00 : 0xA57C52, i == sel ? 0x00FF00 : 0x603913, 28, y, 119, 39);
			int ty = y + (40 - fh) / 2;
			if (items == null) {
				// Face-down rows show a question mark on the card and a hidden name in the text
				// column centred at x 108.
				drawOutlinedText(0x000000, 0xFFFFFF, "？", 48, ty, anchor);
				drawOutlinedText(0x000000, i == sel ? 0xFFFF00 : 0xBDBEBE, "？？？", 108, ty, anchor);
			} else if (items[i] != null) {
				// The 26 px icon is inset 7 px, which centres it on the 40 px card.
				drawItemIcon(items[i].icon, items[i], 35, y + 7);
				GameUtils.setClip(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
				if (i == sel) {
					// For the selected item ty moves up to y + 7, so its label sits at the top of
					// the row and the obtained text one line below it; other items keep the
					// vertically centred ty.
					ty = y + 7;
					drawOutlinedText(0x555555, 0xFFFF00, "获得！", 108, ty + fh, anchor);
				}
				// drawItemLabel 以 x 为中心、画在 y-20 处
				GameMain.instance.inventory.drawItemLabel(items[i], 108, ty + 20);
			}
		}
		drawHint(items == null ? "按5键选择" : "按5键继续", 2);
	}

	/** 记下该地图类型的最好成绩（分数更高才替换） */
	public static void recordScore(int mapType, int stage, int score, int rank) {
		// Map types outside the table are ignored. Only a strictly higher score replaces the
		// entry, so a tie keeps the older stage and rank; all three values are replaced together.
		if (mapType < 0 || mapType >= records.length) {
			return;
		}
		if (score > records[mapType][1]) {
			records[mapType][0] = stage;
			records[mapType][1] = score;
			records[mapType][2] = rank;
		}
	}
}
