/**
 * 剧情/事件引擎：由 GameMain.paint 每帧推进（eventActive 为真且没有对话框时调用 advance）。
 * 对话步：打开对话框，不改 eventStep；玩家用 5 关闭对话框后由 GameMain 做 eventStep++ 并再次 advance。
 * 菜单步：结束事件后打开同编号菜单；传送步：结束事件后 loadMap(target)。
 * 其余情况一律结束事件，绝不让 eventActive 空挂。
 */
public class StageFlow {

	// 剧情标志（随存档 OverNoteInfoData 保存），每个事件 NPC 330..336 一格
	public static int[] stageFlags = new int[7];

	/**
	 * This flag also disables enemy AI in Guard.updateGuards for as long as it is set.
	 */
	public boolean eventActive = false;
	// 过场时 PlayerHero 忽略按键（仅序章使用）
	public boolean inputLocked = false;
	public int eventStep = 0;

	/**
	 * -1 means no event. gotoEvent compares against this to decide whether to restart at step 0.
	 */
	private int event = -1;
	/**
	 * This keeps its value after a trip, so a later travel event without a new setTarget reuses
	 * it.
	 */
	private ItemData target;
	private GameMain gm;

	public StageFlow(GameMain gm) {
		this.gm = gm;
	}

	// 下一次传送事件的目的地
	public void setTarget(ItemData target) {
		this.target = target;
	}

	// 从第 step 步继续事件 event
	public void resumeEvent(int event, int step) {
		// Unlike gotoEvent, this always takes the given step, even for a different event.
		this.event = event;
		this.eventStep = step;
		this.eventActive = true;
	}

	// 只登记事件，不执行任何一步；同一事件则从当前步继续
	public void gotoEvent(int id) {
		// Registering the current event again keeps eventStep, so the event resumes where it was.
		if (id != event) {
			eventStep = 0;
		}
		event = id;
		eventActive = true;
	}

	public void advance() {
		int id = event;
		SpriteDef t;
		// 任务进度：跑到任务表里更靠后的事件，就开启到那一条（随存档 OverNoteInfoData 保存）
		for (int i = gm.inventory.taskProgress + 1; i < GameUi.TASK_EVENTS.length; i++) {
			if (GameUi.TASK_EVENTS[i] == id) {
				gm.inventory.taskProgress = i;
			}
		}
		switch (id) {
		case 1: // 新游戏：先载入城镇数据，再把主角放到王宫门前
			// end() runs first so the new game's loads start with no event active.
			end();
			gm.loadStageMap("stageMap0", 3, 0, 3);
			gm.loadStage0();
			return;
		case 3: case 49: case 50: case 51: case 52: case 53: case 54:
		case 98: case 99: case 100: case 101: case 102: case 103: case 104: case 105:
		case 106: case 107: case 108: case 109: case 110: case 111: case 112: case 113:
		case 115: case 116: case 117: case 118: case 119: case 120: case 121: case 122:
		case 123: case 124: case 125: case 126: case 127: case 128: case 129: case 130:
		case 132: case 135: case 137: case 138: case 139: case 140: case 141: case 142:
		case 143: case 150: case 151: case 152: case 160: case 161: case 165: case 166:
			// Step 0 travels. Any later step reaches the final end().
			if (eventStep == 0) {
				travel();
				return;
			}
			break;
		case 35: case 36: case 40: case 41: case 42: case 43: case 44: case 114:
		case 200: case 201: case 202: case 203: case 204: case 205:
		case 302: case 303: case 307: case 308: case 309: case 310:
			// 菜单编号与事件编号相同；36（剧情中的死亡）开复活菜单 35，309（东门卫兵）开城门菜单 114
			if (eventStep == 0) {
				// Example: event 309 opens menu 114, event 36 opens menu 35, and event 40 opens
				// menu 40.
				menu(id == 36 ? 35 : (id == 309 ? 114 : id));
				return;
			}
			break;
		case 300: case 301: case 304: case 305: case 306: case 311: case 312: case 313:
		case 314: case 315: case 316: case 317: case 318: case 319:
			t = talker(id);
			// With no matching talker, the event simply ends with no dialogue.
			if (eventStep == 0 && t != null) {
				say(t.type, t.name, t.label);
				return;
			}
			break;
		case 330: case 331: case 332: case 333: case 334: case 335: case 336:
			// 事件 NPC：先隐藏自己（否则走近又会触发）；台词每局只说一次，stageFlags 记下已说过
			t = talker(id);
			// An NPC that is already hidden, or whose flag is already 1, falls through to end()
			// without speaking.
			if (eventStep == 0 && t != null && t.visible) {
				t.setVisible(t, false);
				if (stageFlags[id - 330] == 0) {
					stageFlags[id - 330] = 1;
					say(8, " ", t.label);
					return;
				}
			}
			break;
		case 10: case 11: case 206: case 207: case 208: case 209: case 210:
		case 211: case 212: case 213: case 214: case 215:
			if (eventStep == 0) {
				if (id == 215) {
					say(7, "铁匠", "爵位达到" + gm.player.rankNames[6] + "才能特别订做装备。");
				} else if (id == 11) {
					say(0, "提示", "试玩版到此结束，感谢游玩！");
				} else if (id == 10) {
					say(3, "侍卫队长", "试玩版不能兑换材料。");
				} else if (id == 206) {
					say(3, "侍卫队长", "你的材料不够。");
				} else if (id == 207) {
					say(3, "侍卫队长", "兑换完成，你获得了荣誉。");
				} else {
					// Events 208..214 map to rankNames[1..7]. For example, 210 names rankNames[3].
					say(3, "侍卫队长", "恭喜！你的爵位晋升为" + gm.player.rankNames[id - 207] + "！");
				}
				return;
			}
			break;
		}
		// 70、401..406、0、未知事件或已做完的步骤：结束
		end();
	}

	private void end() {
		eventActive = false;
		eventStep = 0;
		event = -1;
		// Clearing talking here is what lets the next 5 press attack again.
		gm.talking = false; // 这次 5 键是对话，结束后允许再攻击
		// 关闭对话框的 5 键还按着：不要让它立刻选中菜单或再次对话
		if (GameCanvas.instance.pendingKey != 0) {
			GameCanvas.keyHeld = true;
		}
	}

	private void say(int kind, String name, String text) {
		gm.slideStep = 1;
		// keyDelay gives the dialogue five frames before keys are accepted.
		gm.keyDelay = 5;
		gm.startMessage(kind, name, text);
	}

	private void menu(int id) {
		// end() comes first because it clears the event state that setMenuEvent and inMenu then
		// replace.
		end();
		gm.setMenuEvent(id);
		gm.selectedIndex = 0;
		gm.inMenu = true;
	}

	// 先结束再载图：loadMap 里的 setupLevel 可能启动新地图的入场事件
	private void travel() {
		end();
		gm.loadMap(target);
	}

	// 按编号找对话者；同编号有多个时优先主角身边的那个
	private SpriteDef talker(int id) {
		SpriteDef found = null;
		// The first match is only a fallback. Any match that isNear wins at once, and null means
		// no talker has this id.
		for (int i = 0; i < gm.stageGrid.talkerCount; i++) {
			SpriteDef s = gm.stageGrid.talkers[i];
			if (s.id == id) {
				if (gm.isNear(s)) {
					return s;
				}
				if (found == null) {
					found = s;
				}
			}
		}
		return found;
	}
}
