/*
 * Runs the in-game field screen. `enter` builds the player, guards, map, event flow, shops and
 * inventory, and either starts a new game at event 1 or restores saved data. `onKey` sends input
 * to the first active layer: the menu, the inventory, a scene picked by `sceneId`, or the field
 * itself. `paint` does the per-frame updates and draws the layers back to front. A menu choice
 * confirmed in `handleMenuKey` takes effect later, inside `paint`, once the slide transition
 * finishes. Map loading, camera clamping, grid and guard collision for player and NPC movement,
 * paged dialog messages and int-array record storage are all here, sharing the static `instance`.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameMain implements Screen {
	
	/**
	 * Set by the constructor, so the most recently constructed GameMain is the one reached through
	 * this field; code in this class also reads its own map fields through it.
	 */
	public static GameMain instance = null;

	/**
	 * Holds the screen handed to `setScreen`; the previous one is released before being replaced.
	 */
	public Screen currentScreen;
	public int counter = 0;

	/**
	 * Scene selector checked by both `onKey` and `paint`: 1 shows the battle result, 2 the item
	 * shop and 4 the equipment shop, and each takes over all input and drawing. 0 leaves the field
	 * active, and 3 is set together with `inventoryOpen`.
	 */
	public byte sceneId = 0;
	
	/**
	 * These subsystem references are created in `enter`, so they are null until `enter` has run.
	 */
	public BattleResult battleResult;
	public InventoryScreen itemShop;
	public InventoryScreen2 inventory;
	public ShopPanel equipmentShop;
	
	public GameMap stageGrid;
	public StageFlow stageFlow;
	public PlayerHero player;
	public Guard enemies;
	
	public int tick = 0;
	
	public GameMain() {
		instance = this;
	}

	/**
	 * Checked before `sceneId` in both `onKey` and `paint`, so an open inventory takes precedence
	 * over every scene.
	 */
	public boolean inventoryOpen = false;

	/**
	 * Releases the old screen before entering the new one, so the outgoing screen frees its
	 * resources before the next allocates. `nextScreen` must be non-null because `enter` is called
	 * on it.
	 */
	public void setScreen(Screen nextScreen) {
		if (currentScreen != null) {
			currentScreen.release();
		}
		currentScreen = nextScreen;
		currentScreen.enter();
	}

	public void enter() {
		// Every call rebuilds all subsystems, so state from a previous session is dropped;
		// `StageFlow` receives this instance so scripted events can call back into it.
		itemShop = new InventoryScreen();
		equipmentShop = new ShopPanel();
		inventory = new InventoryScreen2();
		battleResult = new BattleResult();
		
		player = new PlayerHero();
		enemies = new Guard();
		stageGrid = new GameMap();
		stageFlow = new StageFlow(this);
		
		// Zeroes the shared records table; the inner bound uses row 0's length for every row, so
		// the table is treated as rectangular.
		for(int i=0;i<GameUi.records.length;i++){
            for(int j=0;j<GameUi.records[0].length;j++){
            	GameUi.records[i][j]=0;
            }
        }
		
		 for(int i=0;i<StageFlow.stageFlags.length;i++){
             StageFlow.stageFlags[i]=0;
         }
		
		// `dataMode` 0 starts a new game at event 1. Any other value restores sound, hero, map,
		// item and note data; those loads run after the resets above, so saved values overwrite
		// the zeros.
		if(GameCanvas.instance.dataMode == 0){
			stageFlow.gotoEvent(1);
		}else{
			GameCanvas.instance.loadSoundMode();
			GameCanvas.instance.loadHeroInfo();
			GameCanvas.instance.loadMapInfo();
			GameCanvas.instance.loadItemUsed();
			GameCanvas.instance.loadItemBox();
			GameCanvas.instance.loadOverNote();
		}
		
		// Runs after either branch, so the stats are derived from loaded hero data when a save was
		// restored.
		player.resetStats();
		
		GameCanvas.instance.soundPlayer.playSound(8);
	}

	public void onEnter() {
	}

	/**
	 * Loads the map and sets up the level only; unlike `loadMap`, it does not clear guards,
	 * talkers or portals and does not place the camera or player.
	 */
	public void loadStageMap(String fileName, int mapId, int stageMapType,
			int stageMapSubType) {
		stageGrid.loadMap(fileName, mapId);
		stageGrid.setupLevel(stageMapType, stageMapSubType);
	}

	/**
	 * Builds a target for "stageMap0" and loads it through `loadMap`. The player is then adjusted
	 * with `moveMap(-8,60)` and facing 1, which runs after `loadMap`'s own placement in
	 * `clampCamera`.
	 */
	public void loadStage0() {
		ItemData mapInfo = new ItemData();
		mapInfo.populate(0, 112, 240, 16, 16, 1, "stageMap0", 0, 3, "", 1);
		if (mapInfo != null) {
			GameMain.instance.loadMap(mapInfo);
		}
		loadMap(mapInfo);
		player.moveMap(-8,60);
		player.setFacing(1);
		mapInfo = null;
	}

	int modeHandle;

	/**
	 * Input gates run in a fixed order: loading, an active scripted event and a positive
	 * `GameUi.cooldown` all swallow the key. A cooldown of 30 is set after paying in menu event
	 * 308.
	 */
	public void onKey(int key) {
		if(GameCanvas.instance.loading) return;
		if (stageFlow.eventActive)
			return;
		if(GameUi.cooldown > 0) return;
		
		// The menu is handled before the held-key latch is checked here, but `handleMenuKey`
		// applies the same latch itself.
		if (inMenu) {
			handleMenuKey(key);
			return;
		}
		// `keyHeld` is set after a key is consumed, so one press acts once; further handling waits
		// until the flag is cleared.
		if (GameCanvas.keyHeld)
			return;
		
		if (inventoryOpen) {
			inventory.onKey(key);
			return;
		}

		if(sceneId==1){
			battleResult.onKey(key);
			return;
		}
		
		if(sceneId==2){
			itemShop.onKey(key);
			return;
		}
		
		if(sceneId==4){
			equipmentShop.onKey(key);
			return;
		}

		// Pause toggling on key -7 is only considered while `slideOut(2,0)` returns true; pausing
		// stops the sound and unpausing restarts sound 8.
		if (GameCanvas.instance.slideOut(2,0)) {
			if (key == -7) {
				GameCanvas.instance.paused = !GameCanvas.instance.paused;
				if (GameCanvas.instance.paused) {
					GameCanvas.instance.soundPlayer.stopSound();
				} else {
					GameCanvas.instance.soundPlayer.playSound(8);
				}
				// Latches the key so the same press cannot flip the pause state back on a later
				// call.
				if (key != 0 && GameCanvas.keyHeld == false)
					GameCanvas.keyHeld = true;
			}
		}
		
		if (GameCanvas.instance.paused)
			return;
		if (key != 0) {
			// 0 = up, 1 = down, 2 = left, 3 = right
			int direction = -1;
			// The arrow codes and the digit codes 54, 52, 56 and 50 (the MIDP number keys 6, 4, 8
			// and 2) map in pairs to one direction; for example, 52 and -3 both give 2 (left). Any
			// other key leaves -1.
			switch (key) {
			case -4:
			case 54:
				direction = 3;
				break;
			case -3:
			case 52:
				direction = 2;
				break;
			case -2:
			case 56:
				direction = 1;
				break;
			case -1:
			case 50:
				direction = 0;
				break;
			}
			// The portal search uses world coordinates (camera plus player screen offset). On a
			// hit, the portal becomes the flow target and its `eventId` string is parsed as a
			// decimal number, so a non-numeric id would throw NumberFormatException.
			ItemData portal = stageGrid.findPortal(playerX(),
					playerY(), direction);

			if (portal != null) {
				stageFlow.setTarget(portal);
				stageFlow.gotoEvent(Integer.parseInt(portal.eventId));
				return;
			}
		}
		// The confirm keys -5 and 53 start the event of every talker in range, in index order. A
		// null slot ends the method at once, which also skips `player.handleKey`.
		if (key == -5 || key == 53) {
			for (int i = 0; i < stageGrid.talkerCount; i++) {
				if(stageGrid.talkers[i] == null) return;
				if (isNear(stageGrid.talkers[i])) {
					stageFlow.gotoEvent(stageGrid.talkers[i].id);
					talking = true;
				}
			}
		}
		// The player still gets the key after a talk event has started, and the same key is also
		// used for the direction mapping above.
		player.handleKey(key);
		// After the player has handled the key, a visible talker of type 8 within range starts its
		// event without a confirm key; only the first such talker fires.
		for (int i = 0; i < stageGrid.talkerCount; i++) {
			if(stageGrid.talkers[i] == null) return;
			if(isNear(stageGrid.talkers[i])&&stageGrid.talkers[i].type==8&&stageGrid.talkers[i].visible){
				stageFlow.gotoEvent(stageGrid.talkers[i].id);
				return;
			}
		}

	}

	/**
	 * Menu state shared with `paint`: `currentEvent` selects the option set, and `selectedIndex`
	 * is the highlighted row, also used when the choice is applied.
	 */
	public boolean inMenu = false;
	int currentEvent = 0;
	public int setMenuEvent(int eventId) {
		currentEvent = eventId;
		return currentEvent;
	}
	int selectedIndex = 0;

	/**
	 * Confirming does not apply most choices here: travel and shop menus only start a slide, and
	 * `paint` applies `selectedIndex` once `slideIn` completes. Trade menus 201–205, menu 303 and
	 * payment menu 308 act immediately.
	 */
	public void handleMenuKey(int key) {
		if (GameCanvas.keyHeld)
			return;
		// number of options shown by each menu event
		int optionCount = 0;
		switch (currentEvent) {
		case 35:
		case 40:
		case 42:
		case 44:
		case 111:
		case 307:
		case 205:
		case 303:
		case 308:
			optionCount = 2;
			break;
		case 41:
		case 43:
		case 114:
		case 201:
		case 202:
		case 203:
		case 204:
		case 310:
			optionCount = 3;
			break;
		case 302:
			optionCount = 4;
			break;
		case 200:
			optionCount = 6;
			break;
		}
		// -7 and 35 (the MIDP pound key) close the menu and reset the selection, so the next menu
		// opens on its first row.
		switch (key) {
		case -7:
		case 35:
			inMenu = false;
			selectedIndex = 0;
			break;
		case -6:
		case -5:
		case 53:
			// Any confirm resets the field clock that `paint` advances.
			GameUi.fieldSeconds = 0;
			// These events defer their effect: `startSlide` begins the transition, and the
			// `inMenu` branch of `paint` applies the option when the slide completes.
			switch (currentEvent) {
			case 35:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 111:
			case 307:
			case 114:
				GameCanvas.instance.startSlide();
				break;
			// Hub menu: options 0–4 open trade events 201–205 in order, and option 5 closes the
			// menu.
			case 200:
				switch (selectedIndex) {
				case 0:
					stageFlow.gotoEvent(201);
					break;
				case 1:
					stageFlow.gotoEvent(202);
					break;
				case 2:
					stageFlow.gotoEvent(203);
					break;
				case 3:
					stageFlow.gotoEvent(204);
					break;
				case 4:
					stageFlow.gotoEvent(205);
					break;
				case 5:
					inMenu = false;
					break;
				}
				break;
			// Each trade checks `hasItems(4, item, count)`, removes the items, adds honor and
			// re-ranks. A rank change goes to the rank-up event; otherwise it goes to event 207, a
			// shortfall goes to 206, and the last option returns to hub 200. Rates: item 1 gives
			// 20→15 or 100→100 honor, item 0 gives 20→30 or 100→200, item 3 gives 20→45 or
			// 100→300, item 4 gives 20→60 or 100→400, and item 2 gives 10→350.
			case 201:
				switch (selectedIndex) {
				case 0:
					if (inventory.hasItems(4, 1, 20)) {
						inventory.removeItems(1, 20);
						player.addHonor(15);
						player.updateRank();
						if (player.rankChanged) {
							gotoRankUpEvent();
							// This `break` leaves the inner switch, so the ordinary success event
							// 207 is skipped when the rank changed.
							break;
						}
						stageFlow.gotoEvent(207);
						break;
					}
					stageFlow.gotoEvent(206);
					break;
				case 1:
					if (inventory.hasItems(4, 1, 100)) {
						inventory.removeItems(1, 100);
						player.addHonor(100);
						player.updateRank();
						if (player.rankChanged) {
							gotoRankUpEvent();
							break;
						}
						stageFlow.gotoEvent(207);
						break;
					}
					stageFlow.gotoEvent(206);
					break;
				case 2:
					stageFlow.gotoEvent(200);
					break;
				}
				break;
			case 202:
				switch (selectedIndex) {
				case 0:
					if (inventory.hasItems(4, 0, 20)) {
						inventory.removeItems(0, 20);
						player.addHonor(30);
						player.updateRank();
						if (player.rankChanged) {
							gotoRankUpEvent();
							break;
						}
						stageFlow.gotoEvent(207);
						break;
					}
					stageFlow.gotoEvent(206);
					break;
				case 1:
					if (inventory.hasItems(4, 0, 100)) {
						inventory.removeItems(0, 100);
						player.addHonor(200);
						player.updateRank();
						if (player.rankChanged) {
							gotoRankUpEvent();
							break;
						}
						stageFlow.gotoEvent(207);
						break;
					}
					stageFlow.gotoEvent(206);
					break;
				case 2:
					stageFlow.gotoEvent(200);
					break;
				}
				break;
			case 203:
				switch (selectedIndex) {
				case 0:
					if (inventory.hasItems(4, 3, 20)) {
						inventory.removeItems(3, 20);
						player.addHonor(45);
						player.updateRank();
						if (player.rankChanged) {
							gotoRankUpEvent();
							break;
						}
						stageFlow.gotoEvent(207);
						break;
					}
					stageFlow.gotoEvent(206);
					break;
				case 1:
					if (inventory.hasItems(4, 3, 100)) {
						inventory.removeItems(3, 100);
						player.addHonor(300);
						player.updateRank();
						if (player.rankChanged) {
							gotoRankUpEvent();
							break;
						}
						stageFlow.gotoEvent(207);
						break;
					}
					stageFlow.gotoEvent(206);
					break;
				case 2:
					stageFlow.gotoEvent(200);
					break;
				}
				break;
			case 204:
				switch (selectedIndex) {
				case 0:
					if (inventory.hasItems(4, 4, 20)) {
						inventory.removeItems(4, 20);
						player.addHonor(60);
						player.updateRank();
						if (player.rankChanged) {
							gotoRankUpEvent();
							break;
						}
						stageFlow.gotoEvent(207);
						break;
					}
					stageFlow.gotoEvent(206);
					break;
				case 1:
					if (inventory.hasItems(4, 4, 100)) {
						inventory.removeItems(4, 100);
						player.addHonor(400);
						player.updateRank();
						if (player.rankChanged) {
							gotoRankUpEvent();
							break;
						}
						stageFlow.gotoEvent(207);
						break;
					}
					stageFlow.gotoEvent(206);
					break;
				case 2:
					stageFlow.gotoEvent(200);
					break;
				}
				break;
			case 205:
				switch (selectedIndex) {
				case 0:
					if (inventory.hasItems(4, 2, 10)) {
						inventory.removeItems(2, 10);
						player.addHonor(350);
						player.updateRank();
						if (player.rankChanged) {
							gotoRankUpEvent();
							break;
						}
						stageFlow.gotoEvent(207);
						break;
					}
					stageFlow.gotoEvent(206);
					break;
				case 1:
					stageFlow.gotoEvent(200);
					break;
				}
				break;
			case 302:
				GameCanvas.instance.startSlide();
				break;
			// Option 0 leads to event 10 in trial mode and to hub 200 otherwise; option 1 just
			// closes the menu.
			case 303:
				switch (selectedIndex) {
				case 0:
					if (GameCanvas.instance.trialMode) {
						stageFlow.gotoEvent(10);
						break;
					}
					stageFlow.gotoEvent(200);
					break;
				case 1:
					inMenu = false;
					break;
				}
				break;
			// Paying 50 gold restores HP/MP, blocks field input for 30 cooldown ticks and clears
			// the notice timer. With less than 50 gold, `deathTimer` 10 shows the
			// insufficient-funds notice for 10 painted frames. Both options close the menu.
			case 308:
				switch (selectedIndex) {
				case 0:
					if (player.gold >= 50) {
						player.addGold(-50);
						player.syncHpMp();
						GameUi.cooldown = 30;
						deathTimer = 0;
					} else {
						deathTimer = 10;
					}
					inMenu = false;
					selectedIndex = 0;
					break;
				case 1:
					inMenu = false;
					selectedIndex = 0;
					break;
				}
				break;
			case 310:
				GameCanvas.instance.startSlide();
				break;
			}
			break;
		// Moves down with wrap-around: with 3 options and index 2, it becomes 3 and then (3+3)%3 =
		// 0.
		case -2:
		case 56:
			selectedIndex++;
			selectedIndex = (selectedIndex + optionCount) % optionCount;
			break;
		// Moves up with wrap-around: from index 0 with 3 options, -1 becomes (-1+3)%3 = 2; adding
		// `optionCount` first keeps the remainder non-negative.
		case -1:
		case 50:
			selectedIndex--;
			selectedIndex = (selectedIndex + optionCount) % optionCount;
			break;
		}
		// Latches the key so a single press moves or confirms only once.
		if (key != 0 && !GameCanvas.keyHeld)
			GameCanvas.keyHeld = true;
	}

	/**
	 * Maps ranks 1–7 to events 208–214 (event = 207 + rank; for example, rank 3 gives 210); any
	 * other rank starts no event.
	 */
	private void gotoRankUpEvent() {
		switch (player.rank) {
		case 1:
			stageFlow.gotoEvent(208);
			break;
		case 2:
			stageFlow.gotoEvent(209);
			break;
		case 3:
			stageFlow.gotoEvent(210);
			break;
		case 4:
			stageFlow.gotoEvent(211);
			break;
		case 5:
			stageFlow.gotoEvent(212);
			break;
		case 6:
			stageFlow.gotoEvent(213);
			break;
		case 7:
			stageFlow.gotoEvent(214);
			break;
		}
	}

	public void onTick(int timeMS) {
	}

	public void onKeyRelease(int keyCode) {
	}

	public void onHide(){
	}

	/**
	 * When set, the spotlight is drawn around the player's world position each frame.
	 */
	public boolean spotlightOn = false;
	/**
	 * Frames left for the insufficient-funds notice; `paint` counts it down and, on reaching 0,
	 * marks the canvas dirty and clears `PaymentDialog.pendingAction`.
	 */
	public int deathTimer = 0;

	/**
	 * Both updates state and draws the frame. Overlay precedence matches `onKey`, and the call
	 * order below is also the layering, from tiles at the back to the debug border at the front.
	 */
	public void paint() {
		if(GameCanvas.instance.loading) return;
		if(inventoryOpen){
			inventory.paint();
			return;
		}
		if(sceneId==1){
			battleResult.paint();
			return;
		}
		if(sceneId==2){
			itemShop.paint();
			return;
		}
		
		if(sceneId==4){
			equipmentShop.paint();
			return;
		}
		
		// `comboTimer` falls by one every frame and is snapped back to -1 once it drops below
		// -500, which keeps it bounded while idle.
		player.comboTimer--;
		if(player.comboTimer < -500){
			player.comboTimer = -1;
		}
		if(player.shakeTimer > 0){
			player.shakeTimer--;
		}
		player.updateDashMove();
		// State 6 pushes the player back 5 each frame; state 5 moves the player forward 4 during
		// its first three frames only.
		if (player.state == 6){
			player.moveBackward(5);
		}else if(player.state == 5 && player.frame < 3){
			player.moveForward(4);
		}
		stageGrid.drawTileLayer(0, player.shakeTimer);
		// The extra tile patch is drawn only on maps of type 1, subtype 5.
		if(mapType == 1 && mapSubtype == 5) {
			stageGrid.drawTilePatch();
		}
		stageGrid.drawArrows();
		drawStageOverlay();
		// Guards update before anything is drawn. The hero's state update sits between the guards
		// drawn behind the hero and those drawn in front, so the hero appears between the two
		// groups.
		enemies.updateGuards();
		GameUi.drawLayer(0);
		enemies.drawBehindHero();
		stageGrid.drawVisibleTalkers();
		player.updateState();
		enemies.drawGuards();
	
		GameUi.drawLayer(1);

		enemies.drawGuardBars();
		stageGrid.drawTalkersInFront();
		stageGrid.drawTalkerNames();
		
		GameUi.drawSpotlight(spotlightOn, playerX(),
				playerY());
		// Field clock: on maps whose type is not 0 and while unpaused, `fieldSeconds` rises once
		// every 10 painted frames. For example, 25 frames give 2 increments and leave
		// `frameCounter` at 5.
		if(instance.mapType!=0&&!GameCanvas.instance.paused){
        	frameCounter++;
            if (frameCounter == 10) {
            	GameUi.fieldSeconds++;
            	frameCounter = 0;
            }
        }
		GameUi.drawScrollTransition();
		GameUi.drawTimer(player.hudImages,GameUi.fieldSeconds);
		GameUi.drawLayer(enemies.alertLevel);
		GameUi.drawEffects(player.damagePopups);
		GameUi.drawGainedItems(player.messages);
		GameUi.drawAttackEffects();
		GameUi.drawWordsEffect();
		// During a scripted event, a shown message slides in, polls keys and draws itself; with no
		// message, the script is advanced one step per frame.
		if (stageFlow.eventActive) {
			if (messageActive) {
				// Grows from 1 up to `slideSteps`, shrinking the slide offset that `drawMessage`
				// applies.
				if(slideStep<slideSteps) slideStep++;
				handleMessageKey();
				drawMessage();
			} else {
				stageFlow.advance();
			}
		}
		// The menu buttons are drawn every frame. When the slide started by a confirm completes
		// (`slideIn(2,4)`), the stored `currentEvent` and `selectedIndex` are applied once, and
		// the menu is then closed.
		if (inMenu) {
			GameUi.drawButtons(currentEvent, selectedIndex);
			if (GameCanvas.instance.slideActive) {
				
				if (GameCanvas.instance.slideIn(2,4)) {
					ItemData mapInfo = new ItemData();
					switch (currentEvent) {
					// Revival: rank 7 or above restores HP/MP fully; lower ranks set HP to a
					// quarter of max before `healHp` (max 200 gives 50). Option 0 reloads
					// stageMap0 at once and restarts that map's event from step 0 when its id is
					// not -1; option 1 returns to a fresh main menu.
					case 35:
						player.advanceFrame();
						if(player.rank>=7){
							player.syncHpMp();
						}else{
							player.hp = player.maxHp/4;
							player.healHp();
						}
						switch (selectedIndex) {
	                    case 0: // Continue
	                    	mapInfo.populate(0, 104, 300, 16, 16, 1, "stageMap0", 0, 3, "49",1);
	                    	if (mapInfo != null) {
	                    		GameMain.instance.loadMap(mapInfo);
	                    		player.moveMap(-8,60);
	                    		player.setFacing(1);
	                    		player.advanceFrame();
	                    		if(instance.stageGrid.eventId!=-1){
	                    			instance.stageFlow.eventStep = 0;
	                    			instance.stageFlow.gotoEvent(instance.stageGrid.eventId);
	                    		}
	                    	}
	                        break;
	                    case 1:
	                    	GameCanvas.instance.menuScreen = new MenuScreen();
	                    	GameCanvas.instance.setScreen(GameCanvas.instance.menuScreen);
	                    	GameCanvas.instance.menuScreen.screenState = GameCanvas.instance.menuScreen.MODE_MAIN;
	                        break;
					}
					break;
					// Travel choices only hand the destination to `stageFlow` through `setTarget`
					// and start a travel event. In trial mode, both options of menu 40 go to event
					// 11 instead.
					case 40:
						switch (selectedIndex) {
	                    case 0:
	                    	if(GameCanvas.instance.trialMode){
									stageFlow.gotoEvent(11);
	                    	}else{
		                    	mapInfo.populate(0, 104, 300, 16, 16, 1, "stageMap0", 0, 3, "49",1);
		                    	if (mapInfo != null) {
									stageFlow.setTarget(mapInfo);
									stageFlow.gotoEvent(49);
		                    	}
	                    	}
	                        break;
	                    case 1:
	                    	if(GameCanvas.instance.trialMode){
								stageFlow.gotoEvent(11);
                    		}else{
		                    	mapInfo.populate(2, 232, 320, 8, 32, 3, "stageMap1", 1, 1, "114",0);
		                    	if (mapInfo != null) {
									stageFlow.setTarget(mapInfo);
									stageFlow.gotoEvent(50);
		                    	}
                    		}
	                        break;
					}
					break;
					case 41:
						switch (selectedIndex) {
	                    case 0:
	                    	mapInfo.populate(0, 104, 300, 16, 16, 1, "stageMap0", 0, 3, "49",1);
	                    	if (mapInfo != null) {
								stageFlow.setTarget(mapInfo);
								stageFlow.gotoEvent(49);
	                    	}
	                        break;
	                    case 1:
	                    	mapInfo.populate(2, 112, 80, 32, 8, 0, "stageMap2", 2, 1, "111", 0);
	                    	if (mapInfo != null) {
								stageFlow.setTarget(mapInfo);
								stageFlow.gotoEvent(52);
	                    	}
	                        break;
	                    case 2:
	                    	mapInfo.populate(2, 112, 80, 32, 8, 0, "stageMap4", 4, 1, "100", 0);
	                    	if (mapInfo != null) {
								stageFlow.setTarget(mapInfo);
								stageFlow.gotoEvent(53);
	                    	}
	                        break;
					}
					break;
					case 42:
						switch (selectedIndex) {
	                    case 0:
	                    	mapInfo.populate(0, 104, 300, 16, 16, 1, "stageMap0", 0, 3, "49",1);
	                    	if (mapInfo != null) {
								stageFlow.setTarget(mapInfo);
								stageFlow.gotoEvent(49);
	                    	}
	                        break;
	                    case 1:
	                    	mapInfo.populate(2, 232, 320, 8, 32, 3, "stageMap03", 3, 1, "140",0);
	                    	if (mapInfo != null) {
								stageFlow.setTarget(mapInfo);
								stageFlow.gotoEvent(51);
	                    	}
	                        break;
					}
					break;
					case 43:
						switch (selectedIndex) {
	                    case 0:
	                    	mapInfo.populate(0, 104, 300, 16, 16, 1, "stageMap0", 0, 3, "49",1);
	                    	if (mapInfo != null) {
								stageFlow.setTarget(mapInfo);
								stageFlow.gotoEvent(49);
	                    	}
	                        break;
	                    case 1:
	                    	mapInfo.populate(2, 112, 80, 32, 8, 0, "stageMap4", 4, 1, "100", 0);
	                    	if (mapInfo != null) {
								stageFlow.setTarget(mapInfo);
								stageFlow.gotoEvent(53);
	                    	}
	                        break;
	                    case 2:
	                    	mapInfo.populate(2, 112, 80, 32, 8, 0, "stageMap6", 6, 1, "100", 0);
	                    	if (mapInfo != null) {
								stageFlow.setTarget(mapInfo);
								stageFlow.gotoEvent(54);
	                    	}
	                        break;
					}
					break;
					case 44:
						switch (selectedIndex) {
	                    case 0:
	                    	mapInfo.populate(0, 104, 300, 16, 16, 1, "stageMap0", 0, 3, "49",1);
	                    	if (mapInfo != null) {
								stageFlow.setTarget(mapInfo);
								stageFlow.gotoEvent(49);
	                    	}
	                        break;
	                    case 1:
	                    	mapInfo.populate(2, 112, 80, 32, 8, 0, "stageMap6", 6, 1, "100", 0);
	                    	if (mapInfo != null) {
								stageFlow.setTarget(mapInfo);
								stageFlow.gotoEvent(54);
	                    	}
	                        break;
					}
					break;
					case 111:
					case 307:
						switch (selectedIndex) {
	                    case 0:
	                    	mapInfo.populate(2, 112, 80, 16, 8, 0, "stageMap2", 2, 1, "111",0);
	                    	if (mapInfo != null) {
								stageFlow.setTarget(mapInfo);
								stageFlow.gotoEvent(111);
	                    	}
	                        break;
	                    case 1:
	                    	inMenu = false;
	                        break;
					}
					break;
					case 114:
						switch (selectedIndex) {
	                    case 0:
	                    	mapInfo.populate(2, 232, 320, 8, 32, 3, "stageMap1", 1, 1, "114",0);
	                    	if (mapInfo != null) {
								stageFlow.setTarget(mapInfo);
								stageFlow.gotoEvent(50);
	                    	}
	                        break;
	                    case 1:
	                    	mapInfo.populate(2, 232, 320, 8, 32, 3, "stageMap03", 3, 1, "140",0);
	                    	if (mapInfo != null) {
								stageFlow.setTarget(mapInfo);
								stageFlow.gotoEvent(51);
	                    	}
	                        break;
	                    // Closes the menu and resumes event 114 at step 1 instead of travelling.
	                    case 2:
	                    	inMenu = false;
							stageFlow.resumeEvent(114,1);
	                        break;
					}
					break;
					// Option 0 opens the equipment shop (scene 4), 1 opens the inventory on its
					// equipment tab (scene 3), 2 opens the shop in bulk mode only at rank 6 or
					// above and otherwise runs event 215, and 3 closes the menu.
					case 302:
						switch (selectedIndex) {
		                    case 0:
		                    	// Setting `sceneId` before `setScreen` makes the next `onKey` and
		                    	// `paint` route to the new scene.
		                    	sceneId = 4;
		                        setScreen(equipmentShop);
		                        break;
		                    case 1:
		                    	sceneId = 3;
		                    	inventoryOpen = true;
		                        setScreen(instance.inventory);
								instance.inventory.category = instance.inventory.categoryEquip;
								instance.inventory.mode = instance.inventory.modeTabs;
		                        break;
		                    case 2:
		                    	if(player.rank>=6){
		                    		equipmentShop.bulkMode = true;
		                    		sceneId = 4;
		                    		setScreen(equipmentShop);
		                    	}else{
		                    		inMenu = false;
		                    		stageFlow.gotoEvent(215);
		                    	}
		                        break;
		                    case 3:
		                    	inMenu = false;
		                        break;
						}
						break;
					case 310:
						switch (selectedIndex) {
		                    case 0:
		                    	sceneId = 2;
			                    setScreen(instance.itemShop);
			                    break;
		                    case 1:
		                    	sceneId = 3;
		                    	inventoryOpen = true;
		                        setScreen(instance.inventory);
								instance.inventory.category = instance.inventory.categoryEquip;
								instance.inventory.mode = instance.inventory.modeTabs;
		                        break;
		                    case 2:
		                    	inMenu = false;
		                    	break;
						}
						break;
					default:
						break;

					}
					// Runs after any applied choice, so every path leaves the menu closed with the
					// selection reset.
					inMenu = false;
					selectedIndex = 0;
				}
				GameCanvas.instance.drawSlideTransition(GameCanvas.graphics);

			}
		}
		// Counts the insufficient-funds notice down one frame per paint and finishes the payment
		// action when it expires.
		if(deathTimer > 0){
			deathTimer--;
			GameUi.drawInsufficientFunds();
			if(deathTimer == 0){
				GameCanvas.dirty=true;
            	PaymentDialog.pendingAction=0;
				}
		}
		 GameUi.drawOverlay();
		// The slide transition is also drawn whenever `slideOut(2,0)` reports false, whether or
		// not a menu is open.
		if (!GameCanvas.instance.slideOut(2,0)) {
			GameCanvas.instance.drawSlideTransition(GameCanvas.graphics);
		}
		
		// Both fade fields default to 0, and mode 0 returns without drawing.
		drawFade(fadeLevel,fadeMode);

		GameUi.drawPausedLabel();

		// A 1-pixel green border around the whole screen is drawn last, on top of everything.
		GameCanvas.graphics.setColor(0x00ff00);
		GameCanvas.graphics.drawRect(0, 0, GameCanvas.screenWidth - 1,
				GameCanvas.screenHeight - 1);
		
	}

	/**
	 * Darkens the view with a half-transparent black box, clipped to the top 320 pixels, only on
	 * stageMap4 with variant 0, type 4 and subtype 0.
	 */
	public void drawStageOverlay() {
		if (instance.mapName == "stageMap4" && instance.mapVariant==0
				&& instance.mapType==4 && instance.mapSubtype==0){
			GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, 320);
			GameUi.fillBox(0x88000000, 0, 0, GameCanvas.screenWidth,
					GameCanvas.screenHeight);
		}

	}

	/**
	 * Fade levels 0–3 pick black with rising alpha (0x99, 0xBB, 0xDD, 0xFF), clipped to the top
	 * 320 pixels. Only mode 1 draws anything.
	 */
	public void drawFade(int fadeLevel, int fadeMode) {
		if (fadeMode == 0) {
			return;
		}
		int color = 0;
		switch (fadeLevel) {
		case 0:
			color = 0x99000000;
			break;
		case 1:
			color = 0xbb000000;
			break;
		case 2:
			color = 0xDD000000;
			break;
		case 3:
			color = 0xFF000000;
			break;
		}
		switch (fadeMode) {
		case 1:
			GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, 320);
			GameUi.fillBox(color, 0, 0,
					GameCanvas.screenWidth, GameCanvas.screenHeight);
			break;
		}
	}

	/**
	 * Drops the player's HUD images and asks for garbage collection when the screen is left.
	 */
	public void release() {
		player.clearHudImages();
		GameUtils.collectGarbage();
	}

	public int frameCounter =0;
	int fadeLevel = 0;
	int fadeMode = 0;

	/**
	 * Direction of the entry portal, recorded by `loadMap` and read by `clampCamera` to push the
	 * player off the portal.
	 */
	int exitDirection = -1;
	/**
	 * Identity of the loaded map; these defaults hold until the first `loadMap`.
	 */
	String mapName= "stageMap1";
	int mapVariant=1;
	int mapType=1;
	int mapSubtype=1;

	/**
	 * Loading runs in a fixed order and reports progress from 5 to 100. It clears the last portal,
	 * guards, talkers and alert, records the map identity, then loads and sets up the grid. The
	 * guarded branch needs `findPortalById` to return the portal matching `entryId`, whose
	 * direction and centre place the camera and player.
	 */
	public void loadMap(ItemData target) {
		GameCanvas.instance.startLoading(5);
		stageGrid.removeLastPortal();
		GameCanvas.instance.startLoading(22);
		enemies.resetGuards();
		GameCanvas.instance.startLoading(35);
        stageGrid.clearTalkers();
        GameCanvas.instance.startLoading(50);

        enemies.resetAlert();
        GameCanvas.instance.startLoading(60);
        mapName= target.mapName;
        mapVariant=target.mapSubtype;
        mapType=target.mapType;
        mapSubtype=target.mapSubtype;
        stageGrid.loadMap(target.mapName,target.mapSubtype);
        GameCanvas.instance.startLoading(85);
        stageGrid.setupLevel(target.mapType, target.mapSubtype);
        GameCanvas.instance.startLoading(90);
        if(instance.mapName != "stageMap1" || instance.mapVariant != 0 || instance.mapType != 1 || instance.mapSubtype != 0){
        	 ItemData entry = stageGrid.findPortalById(target.entryId);
             GameCanvas.instance.startLoading(95);
             exitDirection = entry.direction;
             clampCamera(entry.centerX, entry.centerY, stageGrid.mapWidth, stageGrid.mapHeight,
                     stageGrid.viewWidth, stageGrid.viewHeight);
        }
        GameCanvas.instance.startLoading(100);
        // Requests collection after the old map's objects have been dropped.
        System.gc();
        // Maps of type 0 play sound 8, the same one `enter` starts; all other maps play sound 1.
        if(mapType==0){
			GameCanvas.instance.soundPlayer.playSound(8);
		}else{
			GameCanvas.instance.soundPlayer.playSound(1);
		}
	}
	
	/**
	 * Centres the camera on a world point unless that would show past a map edge. With `viewWidth`
	 * 240 and `mapWidth` 480: x 100 gives camera 0 and screen x 100; x 400 gives camera 240 and
	 * screen x 160; x 200 gives camera 80 and screen x 120. The screen position is then nudged
	 * away from the portal.
	 */
	public void clampCamera(int  worldX,int  worldY, int mapWidth, int mapHeight, int viewWidth, int viewHeight){
		
		int cameraX = 0;
		int cameraY = 0;
		int clampX = 0;
		int clampY = 0;
		
		// clamp X
		if (worldX < viewWidth / 2) {
			cameraX = 0;
			clampX = worldX;
		} else if (worldX > mapWidth - viewWidth / 2) {
			cameraX = mapWidth - viewWidth;
			clampX = worldX - cameraX;
		} else {
			cameraX = worldX - viewWidth / 2;
			clampX = viewWidth / 2;
		}

		// clamp Y
		if (worldY < viewHeight / 2) {
			cameraY = 0;
			clampY = worldY;
		} else if (worldY > mapHeight - viewHeight / 2) {
			cameraY = mapHeight - viewHeight;
			clampY = worldY - cameraY;
		} else {
			cameraY = worldY - viewHeight / 2;
			clampY = viewHeight / 2;
		}
		
		// The camera is set before the player so the player's screen position matches the new
		// view.
		stageGrid.setCameraChecked(cameraX, cameraY);
		
		// offset the player away from the entry portal
				int offset = 20;
				// Using the `onKey` numbering: 1 moves up 20, 2 right 20 and 3 left 20. Direction
				// 0 moves down 35 (20+15), but on type 0 maps with subtype 5 or 3 it moves up 5
				// instead.
				switch (exitDirection) {
				case 1:
					clampY -= offset;
					break;
				case 2:
					clampX += offset;
					break;
				case 3:
					clampX -= offset;
					break;
				case 0:
					if(instance.mapType==0&&(instance.mapSubtype==5||instance.mapSubtype==3)){
						clampY -= 5;
					}
					else{
						clampY += offset + 15;
					}
					break;
				}
				player.setPosition(clampX, clampY);

		
	}

	/**
	 * Dialog state: the text is held as char arrays, and `messageStart`..`messageEnd` marks the
	 * page currently on screen.
	 */
	boolean messageActive;
	int messageKind;
	char[] speakerName;
	char[] messageText;
	int messageStart;
	int messageEnd;
	public boolean talking = false;
	public boolean leveledUp = false;
	public Image image = null;

	/**
	 * Ignored while `Guard.isLocked()` is true. The strings must be non-null because they are
	 * converted with `toCharArray`, and paging restarts at the first character.
	 */
	public void startMessage(int _messageKind, String _speakerName,
			String _messageText) {
		if(Guard.isLocked()) {
			return;
		}
		messageKind = _messageKind;
		speakerName = _speakerName.toCharArray();
		messageText = _messageText.toCharArray();
		messageStart = 0;
		messageEnd = 0;
		messageActive = true;
	}
	/**
	 * Step of the dialog slide-in animation; the offset is applied only while it is below
	 * `slideSteps`.
	 */
	int slideStep = 1;
	int slideSteps = 5;
	public void drawMessage() {
		GameUtils.setClip(
				0,
				0,
				GameCanvas.screenWidth,
				GameCanvas.screenHeight);
		
		int boxWidth = GameCanvas.font.charsWidth(speakerName, 0, speakerName.length);
		int fontHeight = GameCanvas.fontHeight;
		// Right-aligns the name box: its width is the name width plus 20 pixels of padding.
		int xPos = GameCanvas.screenWidth - (boxWidth + 20);
		// the dialog slides in from below while the slide step grows
		int slideDialog = 3 * fontHeight / slideStep;
		// Integer offset examples with `fontHeight` 12: step 1 gives 36, step 2 gives 18 and step
		// 4 gives 9; at step 5 nothing is translated. The translate is undone at the end so later
		// drawing is unaffected.
		if (slideStep < slideSteps) {
			GameCanvas.graphics.translate(0, slideDialog);
		}
		// Kind 8 places the speaker box at the right edge; every other kind places it at the left.
		if(messageKind == 8) {
			drawBox(xPos, stageGrid.viewHeight - (3 * fontHeight + 21),
					boxWidth + 20, fontHeight + 8);
		} else {
			drawBox(0, stageGrid.viewHeight - (3 * fontHeight + 21),
					boxWidth + 20, fontHeight + 8);
		}
		drawBox(0, stageGrid.viewHeight - (2 * fontHeight + 16),
				stageGrid.viewWidth, 2 * fontHeight + 16);
		// The y argument reduces to `viewHeight - 10`, so the sparkle sits 10 pixels in from the
		// bottom-right corner of the text box.
		MenuScreen.drawSparkle(stageGrid.viewWidth - 10, 
				stageGrid.viewHeight - (2 * fontHeight + 16) + 2 * fontHeight + 16 - 10);
		GameUtils.setColor(0xffffff);
		int y = stageGrid.viewHeight - (3 * fontHeight + 21) + 4;
		if(messageKind == 8) {
			GameUtils.drawText(speakerName, 0, speakerName.length, xPos + 10, y, 0);
		} else {
			GameUtils.drawText(speakerName, 0, speakerName.length, 10, y, 0);
		}
		y = stageGrid.viewHeight - (2 * fontHeight + 16) + 8;
		// `drawWrappedText` returns how many characters fit on its two lines, so `messageEnd`
		// marks where the next page starts.
		messageEnd = messageStart + GameUtils.drawWrappedText(GameCanvas.graphics,
				GameCanvas.font, messageText, messageStart, 10, y, stageGrid.viewWidth - 20, 2, true);
		if (slideStep < slideSteps) {
			GameCanvas.graphics.translate(0, -slideDialog);
		}
	}
	int keyDelay;

	/**
	 * `keyDelay` is post-decremented: starting from 0, one call only moves it to -1 and the key is
	 * read on the next call. Resetting it to 0 after a confirm enforces that one-frame gap. Keys
	 * are read from `pendingKey` because `onKey` ignores input during events.
	 */
	public void handleMessageKey() {
		if (keyDelay-- < 0) {
			int key = GameCanvas.instance.pendingKey;
			switch (key) {
			case -5:
			case 53:
				keyDelay = 0;
				// Pages forward while text remains and the last page showed at least one
				// character; otherwise the message closes and the script moves to its next step at
				// once.
				if (messageEnd < messageText.length && messageEnd > messageStart) {
					messageStart = messageEnd;
				} else {
					messageActive = false;
					stageFlow.eventStep++;
					stageFlow.advance();
				}
				break;
			}
		}
	}

	/**
	 * Draws three nested pairs of overlapping rectangles (black, white, black), each pair offset 3
	 * pixels on one axis, which chamfers the corners; the white pair forms a 1-pixel frame.
	 */
	public void drawBox(int x, int y, int width, int height) {
		GameUtils.setColor(0x000000);
		GameUtils.fillRect(x, y + 3, width, height - 6);
		GameUtils.fillRect(x + 3, y, width - 6, height);
		GameUtils.setColor(0xffffff);
		GameUtils.fillRect(x + 1, y + 4, width - 2, height - 8);
		GameUtils.fillRect(x + 4, y + 1, width - 8, height - 2);
		GameUtils.setColor(0x000000);
		GameUtils.fillRect(x + 2, y + 5, width - 4, height - 10);
		GameUtils.fillRect(x + 5, y + 2, width - 10, height - 4);
	}

	/**
	 * True only strictly inside a square of half-size `talkRange` around the talker, in world
	 * coordinates. With `posX` 100 and range 16, player x 85 to 115 qualifies, while 84 and 116 do
	 * not.
	 */
	public boolean isNear(SpriteDef talker) {
		if (this.playerX() > talker.posX - talker.talkRange
				&& this.playerX() < talker.posX + talker.talkRange
				&& this.playerY() > talker.posY - talker.talkRange
				&& this.playerY() < talker.posY + talker.talkRange) {
			return true;
		}
		return false;
	}

	/**
	 * World position is the camera offset plus the player's screen position; the other proximity
	 * checks use this.
	 */
	public int playerX(){
			return stageGrid.getCameraX() + player.getPosX();
		
	}
	
	public int playerY(){
			return stageGrid.getCameraY() + player.getPosY();
	}

	/**
	 * Same strict square test as `isNear`, with the distance passed in; a null actor is never
	 * near.
	 */
	public boolean isNearActor(GameState npc, int dist) {
		if (npc == null)
			return false;
		if (playerX() > npc.posX - dist && playerX() < npc.posX
				+ dist && playerY() > npc.posY - dist
				&& playerY() < npc.posY + dist) {
			return true;
		}
		return false;
	}

	/**
	 * Stores the result in `player.pickupPending` as a side effect and returns it. A null item
	 * clears the flag; while guards are locked, the method returns false and leaves the flag as it
	 * was.
	 */
	public boolean isTouching(UpgradeLevel item, int cx, int cy) {
		if(Guard.isLocked()) {
			return false;
		}
		if (item != null) {
			if (playerX() > cx - item.pickupRange
					&& playerX() < cx + item.pickupRange
					&& playerY() > cy - item.pickupRange
					&& playerY() < cy + item.pickupRange) {
				player.pickupPending = true;
			} else {
				player.pickupPending = false;
			}
		} else {
			player.pickupPending = false;
		}
		return player.pickupPending;
	}

	/**
	 * Steps the actor toward the player by `speedX` only when the gap is at least the speed, so it
	 * never overshoots. Player x 100, actor 90, speed 4: direction 3, gap 10, and the actor moves
	 * to 94. A gap of 3 gives no move. `tryMove` only tests (`updateTo` false), so the position
	 * and `index` are changed here.
	 */
	public boolean moveActorX(GameState npc, int speedX) {
		if(Guard.isLocked()) {
			return false;
		}
		// 2 = left, 3 = right
		int direction;
		if (playerX() - npc.posX > 0) {
			direction = 3;
		} else {
			direction = 2;
		}
		boolean direct = (GameUtils.abs(playerX() - npc.posX) >= GameUtils
				.abs(speedX));
		
		if (direct && direction == 2
				&& tryMove(npc, -speedX, 0, false)) {
			npc.facing = 2;
			npc.posX = npc.posX + (-speedX);
			npc.index = npc.index + (-speedX);
			return true;
		} else if (direct && direction == 3
				&& tryMove(npc, speedX, 0, false)) {
			npc.facing = 3;
			npc.posX = npc.posX + speedX;
			npc.index = npc.index + speedX;
			return true;
		}
		return false;
	}

	/**
	 * Vertical counterpart: it uses the same minimum-gap rule and moves `posY` and `yPos`
	 * together.
	 */
	public boolean moveActorY(GameState npc, int speedY) {
		// 0 = up, 1 = down
		int direction;
		if (playerY() - npc.posY > 0) {
			direction = 1;
		} else {
			direction = 0;
		}
		boolean direct = (GameUtils.abs(playerY() - npc.posY) >= GameUtils
				.abs(speedY));
		if (direct && direction == 0
				&& tryMove(npc, 0, -speedY, false)) {
			npc.facing = 0;
			npc.posY = npc.posY + (-speedY);
			npc.yPos = npc.yPos + (-speedY);
			return true;
		} else if (direct && direction == 1
				&& tryMove(npc, 0, speedY, false)) {
			npc.facing = 1;
			npc.posY = npc.posY + speedY;
			npc.yPos = npc.yPos + speedY;
			return true;
		}
		return false;
	}

	/**
	 * Tests the two leading corners of the actor's box (`halfSize` from its centre) after the
	 * move; both must be walkable on the grid and passable for the guards. Only the first non-zero
	 * axis is considered, checking `dx` before `dy`, and the position changes only when `updateTo`
	 * is true.
	 */
	public boolean tryMove(GameState npc, int dx, int dy, boolean updateTo) {
		boolean canMove = false;
		if (dx > 0) {
			if(stageGrid.isWalkable(npc.posX + dx + npc.halfSize,
					npc.posY - npc.halfSize)
					&& stageGrid.isWalkable(npc.posX + dx + npc.halfSize,
							npc.posY + npc.halfSize) && 
							enemies.canPass(npc, npc.posX + dx + npc.halfSize,
									npc.posY - npc.halfSize) && 
									enemies.canPass(npc, npc.posX + dx + npc.halfSize,
											npc.posY + npc.halfSize)) {
				if (updateTo)
					npc.posX = npc.posX + dx;
				canMove = true;
			}
		} else if (dx < 0) {
			if(stageGrid.isWalkable(npc.posX + dx - npc.halfSize,
					npc.posY - npc.halfSize)
					&& stageGrid.isWalkable(npc.posX + dx - npc.halfSize,
							npc.posY + npc.halfSize) && 
							enemies.canPass(npc, npc.posX + dx - npc.halfSize,
									npc.posY - npc.halfSize) && 
									enemies.canPass(npc, npc.posX + dx - npc.halfSize,
											npc.posY + npc.halfSize)) {
				if (updateTo)
					npc.posX = npc.posX + dx;
				canMove = true;
			}
		} else if (dy > 0) {
			if (stageGrid.isWalkable(npc.posX - npc.halfSize, npc.posY
					+ dy + npc.halfSize)
					&& stageGrid.isWalkable(npc.posX + npc.halfSize,
							npc.posY + dy + npc.halfSize) && 
							enemies.canPass(npc,npc.posX - npc.halfSize, npc.posY
									+ dy + npc.halfSize) && 
									enemies.canPass(npc,npc.posX + npc.halfSize,
											npc.posY + dy + npc.halfSize)) {
				if (updateTo)
					npc.posY = npc.posY + dy;
				canMove = true;
			}
		} else if (dy < 0) {
			if (stageGrid.isWalkable(npc.posX - npc.halfSize, npc.posY
					+ dy - npc.halfSize)
					&& stageGrid.isWalkable(npc.posX + npc.halfSize,
							npc.posY + dy - npc.halfSize) && 
							enemies.canPass(npc,npc.posX - npc.halfSize, npc.posY
									+ dy - npc.halfSize) && 
									enemies.canPass(npc,npc.posX + npc.halfSize,
											npc.posY + dy - npc.halfSize)) {
				if (updateTo)
					npc.posY = npc.posY + dy;
				canMove = true;
			}
		}
		return canMove;
	}

	public void checkPlayerHits() {
		enemies.checkHits(player);
	}

	public void pushPlayer(GameState npc) {
		player.checkHitBox(npc);
	}

	/**
	 * Moves the player on one axis, checking `dx` first. The two leading corners,
	 * `collisionMargin` out, must be walkable, and the move stops when both are blocked by guards.
	 * The camera scrolls only when the player passes the view centre in the moving direction and
	 * the camera can still move; otherwise the player sprite shifts. When the path is blocked, the
	 * player slides sideways by `moveStep` if that side is open.
	 */
	public void movePlayer(int dx, int dy) {
		int pX = player.getPosX();
		int pY = player.getPosY();
		int mX = stageGrid.getCameraX();
		int mY = stageGrid.getCameraY();
		int handID = player.collisionMargin;
		int bigobj = player.moveStep;
		/*********************************************** MOVE RIGHT ********************************************************/
		if (dx > 0) {
			if (stageGrid.isWalkable(mX + pX + dx + handID, mY + pY + dy
					- handID)
					&& stageGrid.isWalkable(mX + pX + dx + handID, mY + pY + dy
							+ handID)) {
				if (enemies.isBlocked(mX
						+ pX + dx + handID, mY + pY + dy - handID)
						&& enemies.isBlocked(mX + pX + dx + handID, mY + pY + dy
								+ handID)) {
					return;
				}
				// With `viewWidth` 240, `pX` 118 and `dx` 4, the result 122 exceeds 120, so the
				// camera scrolls unless `isOutOfBounds` rejects the new camera position.
				if (pX + dx > stageGrid.viewWidth / 2) {
					if (stageGrid.isOutOfBounds(mX + dx, mY + dy))
						player.shiftPosition(dx, dy);
					else
						stageGrid.moveCamera(dx, dy);
				} else
					player.shiftPosition(dx, dy);
			} else {
				// Blocked moving right: the player first tries to slide down by `moveStep`, then
				// up, turning to face the slide direction.
				if (stageGrid.isWalkable(mX + pX + handID, mY + pY + handID
						+ bigobj)
						&& stageGrid.isWalkable(mX + pX + handID + dx, mY + pY
								+ handID + bigobj)) {
					if (enemies.isBlocked(mX
							+ pX + handID, mY + pY + handID + bigobj)
							&& enemies.isBlocked(mX + pX + handID + dx, mY + pY
									+ handID + bigobj)) {
						return;
					}
					player.setFacing(player.facingDown);
					if (pY + bigobj > stageGrid.viewHeight / 2) {
						if (stageGrid.isOutOfBounds(mX + 0, mY + bigobj)) {
							player.shiftPosition(0, bigobj);
						} else {
							stageGrid.moveCamera(0, bigobj);
						}
					} else {
						player.shiftPosition(0, bigobj);
					}
				} else if (stageGrid.isWalkable(mX + pX + handID, mY + pY
						- handID - bigobj)
						&& stageGrid.isWalkable(mX + pX + handID + dx, mY + pY
								- handID - bigobj)) {
					if (enemies.isBlocked(mX
							+ pX + handID, mY + pY - handID - bigobj)
							&& enemies.isBlocked(mX + pX + handID + dx, mY + pY
									- handID - bigobj)) {
						return;
					}
					player.setFacing(player.facingUp);
					if (pY - bigobj < stageGrid.viewHeight / 2) {
						if (stageGrid.isOutOfBounds(mX + 0, mY - bigobj)) {
							player.shiftPosition(0, -bigobj);
						} else {
							stageGrid.moveCamera(0, -bigobj);
						}
					} else {
						player.shiftPosition(0, -bigobj);
					}
				}
			}
		}
		/********************************** MOVE LEFT *****************************************************/
		else if (dx < 0) {
			if (stageGrid.isWalkable(mX + pX + dx - handID, mY + pY + dy
					- handID)
					&& stageGrid.isWalkable(mX + pX + dx - handID, mY + pY + dy
							+ handID)) {
				if (enemies.isBlocked(mX
						+ pX + dx - handID, mY + pY + dy - handID)
						&& enemies.isBlocked(mX + pX + dx - handID, mY + pY + dy
								+ handID)) {
					return;
				}
				if (pX + dx < stageGrid.viewWidth / 2) {
					if (stageGrid.isOutOfBounds(mX + dx, mY + dy)) {
						player.shiftPosition(dx, dy);
					} else {
						stageGrid.moveCamera(dx, dy);
					}
				} else {
					player.shiftPosition(dx, dy);
				}
			} else {
				// Blocked moving left: the player tries sliding up first, then down.
				if (stageGrid.isWalkable(mX + pX - handID, mY + pY - handID
						- bigobj)
						&& stageGrid.isWalkable(mX + pX - handID + dx, mY + pY
								- handID - bigobj)) {
					if (enemies.isBlocked(mX
							+ pX - handID, mY + pY - handID - bigobj)
							&& enemies.isBlocked(mX + pX - handID + dx, mY + pY
									- handID - bigobj)) {
						return;
					}
					player.setFacing(player.facingUp);
					if (pY - bigobj < stageGrid.viewHeight / 2) {
						if (stageGrid.isOutOfBounds(mX + 0, mY - bigobj)) {
							player.shiftPosition(0, -bigobj);
						} else {
							stageGrid.moveCamera(0, -bigobj);
						}
					} else {
						player.shiftPosition(0, -bigobj);
					}
				} else if (stageGrid.isWalkable(mX + pX - handID, mY + pY
						+ handID + bigobj)
						&& stageGrid.isWalkable(mX + pX - handID + dx, mY + pY
								+ handID + bigobj)) {
					if (enemies.isBlocked(mX
							+ pX - handID, mY + pY + handID + bigobj)
							&& enemies.isBlocked(mX + pX - handID + dx, mY + pY
									+ handID + bigobj)) {
						return;
					}
					player.setFacing(player.facingDown);
					if (pY + bigobj > stageGrid.viewHeight / 2) {
						if (stageGrid.isOutOfBounds(mX + 0, mY + bigobj)) {
							player.shiftPosition(0, bigobj);
						} else {
							stageGrid.moveCamera(0, bigobj);
						}
					} else {
						player.shiftPosition(0, bigobj);
					}
				}
			}
		}
		/******************************* MOVE DOWN *****************************************************/
		else if (dy > 0) {
			if (stageGrid.isWalkable(mX + pX + dx - handID, mY + pY + dy
					+ handID)
					&& stageGrid.isWalkable(mX + pX + dx + handID, mY + pY + dy
							+ handID)) {
				if (enemies.isBlocked(mX
						+ pX + dx - handID, mY + pY + dy + handID)
						&& enemies.isBlocked(mX + pX + dx + handID, mY + pY + dy
								+ handID)) {
					return;
				}
				if (pY + dy > stageGrid.viewHeight / 2) {
					if (stageGrid.isOutOfBounds(mX + dx, mY + dy))
						player.shiftPosition(dx, dy);
					else
						stageGrid.moveCamera(dx, dy);
				} else {
					player.shiftPosition(dx, dy);
				}
			}
			else if (stageGrid.isWalkable(mX + pX - bigobj - handID, mY + pY + handID)
					&& stageGrid.isWalkable(mX + pX - bigobj - handID, mY + pY
							+ handID + dy)) {
				if (enemies.isBlocked(mX
						+ pX - bigobj - handID, mY + pY + handID)
						&& enemies.isBlocked(mX + pX - bigobj - handID, mY + pY
								+ handID + dy)) {
					return;
				}
				player.setFacing(player.facingLeft);
				if (pX - bigobj < stageGrid.viewWidth / 2) {
					if (stageGrid.isOutOfBounds(mX - bigobj, mY + 0)) {
						player.shiftPosition(-bigobj, 0);
					} else {
						stageGrid.moveCamera(-bigobj, 0);
					}
				} else {
					player.shiftPosition(-bigobj, 0);
				}
			} else if (stageGrid.isWalkable(mX + pX + bigobj + handID, mY + pY
					+ handID)
					&& stageGrid.isWalkable(mX + pX + bigobj + handID, mY + pY
							+ handID + dy)) {
				if (enemies.isBlocked(mX
						+ pX + bigobj + handID, mY + pY
						+ handID)
						&& enemies.isBlocked(mX + pX + bigobj + handID, mY + pY
								+ handID + dy)) {
					return;
				}
				player.setFacing(player.facingRight);
				if (pX + bigobj > stageGrid.viewWidth / 2) {
					if (stageGrid.isOutOfBounds(mX + bigobj, mY + 0)) {
						player.shiftPosition(bigobj, 0);
					} else {
						stageGrid.moveCamera(bigobj, 0);
					}
				} else {
					player.shiftPosition(bigobj, 0);
				}
			}
		}
		/******************************** MOVE UP **************************************************/
		else if (dy < 0) {
			if (stageGrid.isWalkable(mX + pX + dx - handID, mY + pY + dy
					- handID)
					&& stageGrid.isWalkable(mX + pX + dx + handID, mY + pY + dy
							- handID)) {
				if (enemies.isBlocked(mX
						+ pX + dx - handID, mY + pY + dy - handID)
						&& enemies.isBlocked(mX + pX + dx + handID, mY + pY + dy
								- handID)) {
					return;
				}
				if (pY + dy < stageGrid.viewHeight / 2) {
					if (stageGrid.isOutOfBounds(mX + dx, mY + dy))
						player.shiftPosition(dx, dy);
					else
						stageGrid.moveCamera(dx, dy);
				} else
					player.shiftPosition(dx, dy);
			} else if (stageGrid.isWalkable(mX + pX + bigobj + handID, mY + pY
					- handID)
					&& stageGrid.isWalkable(mX + pX + bigobj + handID, mY + pY
							- handID + dy)) {
				if (enemies.isBlocked(mX
						+ pX + bigobj + handID, mY + pY
						- handID)
						&& enemies.isBlocked(mX + pX + bigobj + handID, mY + pY
								- handID + dy)) {
					return;
				}
				player.setFacing(player.facingRight);
				if (pX + bigobj > stageGrid.viewWidth / 2) {
					if (stageGrid.isOutOfBounds(mX + bigobj, mY + 0)) {
						player.shiftPosition(bigobj, 0);
					} else {
						stageGrid.moveCamera(bigobj, 0);
					}
				} else {
					player.shiftPosition(bigobj, 0);
				}
			} else if (stageGrid.isWalkable(mX + pX - bigobj - handID, mY + pY
					- handID)
					&& stageGrid.isWalkable(mX + pX - bigobj - handID, mY + pY
							- handID + dy)) {
				if (enemies.isBlocked(mX
						+ pX - bigobj - handID, mY + pY
						- handID)
						&& enemies.isBlocked(mX + pX - bigobj - handID, mY + pY
								- handID + dy)) {
					return;
				}
				player.setFacing(player.facingLeft);
				if (pX - bigobj < stageGrid.viewWidth / 2) {
					if (stageGrid.isOutOfBounds(mX - bigobj, mY + 0)) {
						player.shiftPosition(-bigobj, 0);
					} else {
						stageGrid.moveCamera(-bigobj, 0);
					}
				} else {
					player.shiftPosition(-bigobj, 0);
				}
			}
		}
	}
	
	/**
	 * Writes each int as 4 big-endian bytes (10 ints give 40 bytes) into record 1 of the named
	 * store, replacing it if the store already has records and adding it otherwise. Any exception
	 * is printed and not rethrown.
	 */
	public void saveData(String recordName, int[] iArray){
		java.io.ByteArrayOutputStream outStrm = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream dataOutput = new java.io.DataOutputStream(outStrm);
		
		try {
			for (int i = 0; i < iArray.length; i++) {
				dataOutput.writeInt(iArray[i]);
			}
			byte data1[] =  outStrm.toByteArray();
			RecordStore recordStoreDemo= RecordStore.openRecordStore(recordName, true );
			if (recordStoreDemo.getNumRecords() > 0) {
				recordStoreDemo.setRecord(1, data1, 0, data1.length); 
			} else {
				recordStoreDemo.addRecord(data1, 0, data1.length);
			}

			recordStoreDemo.closeRecordStore();
			
			dataOutput.close();
			outStrm.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Fills the caller's array from record 1 in order, creating the store if needed. An empty
	 * store leaves the array unchanged. If reading fails partway, the values already read stay in
	 * place, the rest keep their old values, and the exception is swallowed.
	 */
	public void loadData(String recordName, int[] iArray){
		java.io.ByteArrayInputStream inputStream = null;
        java.io.DataInputStream dataInput = null;
        RecordStore recordStore = null;
        
        try {
			recordStore = RecordStore.openRecordStore(recordName, true);
			if (recordStore.getNumRecords() > 0) {
				byte data[] = recordStore.getRecord(1);
				inputStream = new ByteArrayInputStream(data);
				dataInput = new DataInputStream(inputStream);
				for (int i = 0; i < iArray.length; i++) {
					iArray[i] = dataInput.readInt();
				}
				dataInput.close();
				inputStream.close();
			}
			recordStore.closeRecordStore();
			
		} catch (Exception e) {
		}
	}
}
