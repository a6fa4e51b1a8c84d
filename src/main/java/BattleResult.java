/*
 * Runs the post-battle screen as a state machine: the result tally, then a pick among three reward
 * slots, then a confirmation, then an exit that hands control to a stage event chosen by map type.
 * enter loads the images, computes the score array and records the total and rank through GameUi
 * before anything is painted. onKey dispatches on the current state, and paint draws the matching
 * view over fightImages[0]. onKey ignores keys while GameCanvas.keyHeld is set and sets it after
 * any nonzero key, so one press makes one step.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class BattleResult implements Screen {
	// 状态常量
	private byte state = 0;
	private final byte STATE_RESULT = 0; // 战斗结果状态
	private final byte STATE_PICK = 1; // 选择状态
	private final byte STATE_PICK_CONFIRM = 2; // 选择确认状态
	private final byte STATE_EXIT = 3; // 退出状态

	public int selectedIndex = 0; // 当前选中的选项索引
	public int menuIndex = 0;

	// 选项常量
	private final byte OPTION_A = 0;
	private final byte OPTION_B = 1;
	private final byte OPTION_C = 2;

	public int heroLevel = 0;
	public int heroExp = 0;
	public int stage = 0;
	public int killCount = 0;
	public int cost = 0;
	public int result;
	/**
	 * Six slots filled by computeScores: 2 is the time bonus, 3 the kill bonus, 4 the sum of slots
	 * 0 to 3, and 5 the rank.
	 */
	public int[] scores;

	public Image[] itemImages = new Image[6];

	public int buttonCount = 3;
	public Image[] fightImages = new Image[buttonCount];
	public UpgradeLevel[] rewardItems = new UpgradeLevel[3];

	public BattleResult() {
		scores = new int[6];
	}

	// 计算分数
	public void computeScores() {
		// Time bonus is 3600 minus the field seconds plus 900, never below 900: 600 seconds gives
		// 3900, and anything past 3600 seconds gives 900.
		if (3600 - GameUi.fieldSeconds < 0)
			scores[2] = 900;
		else
			scores[2] = 3600 - GameUi.fieldSeconds + 900;
		// The per-kill value grows with the tier: 50 kills gives 1000, 80 gives 2400, and 90 or
		// more is fixed at 2970.
		if (killCount < 30)
			scores[3] = killCount * 10;
		else if (killCount < 70)
			scores[3] = killCount * 20;
		else if (killCount < 90)
			scores[3] = killCount * 30;
		else
			scores[3] = 2970;
		// Slots 0 and 1 are summed as they stand; this method never writes them, so they stay 0
		// unless set from outside.
		scores[4] = scores[0] + scores[1] + scores[2] + scores[3];
		scores[5] = computeRank(scores[4]);
	}

	// 计算等级
	public int computeRank(int score) {
		// Stores and returns 3 for any score.
		result = 3;
		return result;
	}

	// 计算花费
	public int computeCost(int level) {
		// Integer division truncates: level 50 gives 5000 / 50 + 500 = 600.
		cost = 5000 / (100 - level) + level * 10;
		return cost;
	}

	@Override
	public void onHide() {
	}

	@Override
	public void paint() {
		switch (state) {
			case STATE_RESULT:
				GameUi.drawResultBackground(fightImages[0]);
				GameUi.drawResultStats(heroLevel, heroExp, GameUi.fieldSeconds, killCount, scores);
				break;

			case STATE_PICK:
				GameUi.drawResultBackground(fightImages[0]);
				GameUi.drawRewardChoices(fightImages[1], fightImages[2], selectedIndex);
				break;

			case STATE_PICK_CONFIRM:
				GameUi.drawResultBackground(fightImages[0]);
				GameUi.drawRewardItems(fightImages[1], fightImages[2], selectedIndex, rewardItems);
				break;
		}
	}

	@Override
	public void enter() {
		selectedIndex = 0;
		state = STATE_RESULT;
		// computeScores must run before recordScore, which reads the total and rank slots.
		loadFightImages();
		loadImages();
		computeScores();

		GameUi.recordScore(GameMain.instance.mapType, stage, scores[4], scores[5]);

		// 初始化UI状态
		GameUi.resultHalfWidth = 0;
		GameUi.originX = 0;
		GameUi.resultOffset = 0;
		GameUi.resultFrame = 0;
		GameUi.resultStep = 0;
	}

	public void loadImages() {
		for (int i = 0; i < 5; i++) {
			if (itemImages[i] == null)
				itemImages[i] = GameUtils.loadImage("imgItem_00" + i);
		}
		itemImages[5] = GameUtils.loadImage("bg_010");
	}

	public void unloadItemImages() {
		for (int i = 0; i < 6; i++) {
			if (itemImages[i] != null)
				itemImages[i] = null;
		}
	}

	public void loadFightImages() {
		fightImages[0] = GameUtils.loadImage("fightOver_000");
		fightImages[1] = GameUtils.loadImage("fightOver_001");
		fightImages[2] = GameUtils.loadImage("fightOver_002");
	}

	public void unloadFightImages() {
		for (int i = 0; i < buttonCount; i++) {
			if (i < 10) {
				if (fightImages[i] != null)
					fightImages[i] = null;
			} else if (fightImages[i] != null)
				fightImages[i] = null;
		}
		GameUtils.collectGarbage();
	}

	@Override
	public void onKey(int key) {
		if (GameCanvas.keyHeld) {
			return;
		}

		switch (state) {
			case STATE_RESULT:
				handleResult(key);
				break;
			case STATE_PICK:
				handleSelect(key);
				break;
			case STATE_PICK_CONFIRM:
				handleConfirm(key);
				break;
			case STATE_EXIT:
				GameMain.instance.sceneId = 0;
				int nextStage = 0;
				// Picks the stage event from the map type: types 1 to 4 give events 40 to 43, type
				// 6 gives 44, and any other type falls back to event 0.
				switch (GameMain.instance.mapType) {
					case 1:
						nextStage = 40;
						break;
					case 2:
						nextStage = 41;
						break;
					case 3:
						nextStage = 42;
						break;
					case 4:
						nextStage = 43;
						break;
					case 6:
						nextStage = 44;
						break;
					default:
						break;
				}
				GameMain.instance.stageFlow.gotoEvent(nextStage);
				GameMain.instance.stageFlow.advance();
				break;
		}

		if (key != 0 && !GameCanvas.keyHeld) {
			GameCanvas.keyHeld = true;
		}
	}

	public void handleResult(int key) {
		switch (key) {
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				// A select press before resultStep reaches 4 jumps it to 10; only a press after
				// that moves to the pick state and clears the enemy kill count.
				if (GameUi.resultStep < 4)
					GameUi.resultStep = 10;
				else {
					state = STATE_PICK;
					GameMain.instance.enemies.killCount = 0;
				}
				break;
		}
	}

	public void handleSelect(int key) {
		int cols = 3;
		switch (key) {
			case -4:
			case -1:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM6:
				selectedIndex--;
				// Wraps within 0 to 2: from 0, decrementing gives -1, and (-1 + 3) % 3 = 2.
				selectedIndex = (selectedIndex + cols) % cols;
				break;

			case -3:
			case -2:
			case Canvas.KEY_NUM4:
			case Canvas.KEY_NUM8:
				selectedIndex++;
				selectedIndex = (selectedIndex + cols) % cols;
				break;

			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				state = STATE_PICK_CONFIRM;
				// All three reward slots are rolled fresh on each confirm, but only the one at
				// selectedIndex is added to the inventory; the other two are only passed to the
				// drawing call.
				for (int i = 0; i < rewardItems.length; i++) {
					rewardItems[i] = GameMain.instance.inventory.generateRandomItem();
				}
				GameMain.instance.inventory.addItem(rewardItems[selectedIndex]);
				GameUi.popupState = GameUi.rewardPopupState;
				GameUi.popupFrame = GameUi.rewardPopupFrame;
				break;
		}
	}

	public void handleConfirm(int key) {
		switch (key) {
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				state = STATE_EXIT;
				release();
				break;
		}
	}

	public void handleMenu(int key) {
		int menuSize = 2;
		switch (key) {
			case -1:
			case Canvas.KEY_NUM2:
				menuIndex--;
				menuIndex = (menuIndex + menuSize) % menuSize;
				break;
			case -2:
			case Canvas.KEY_NUM8:
				menuIndex++;
				menuIndex = (menuIndex + menuSize) % menuSize;
				break;
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				switch (menuIndex) {
					case 0:
						GameMain.instance.sceneId = 0;
						GameMain.instance.loadStage0();
						break;
				}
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
		unloadFightImages();
		unloadItemImages();
	}
}
