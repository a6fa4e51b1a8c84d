/*
 * Drives a tabbed menu screen whose item pages keep the player's items in five rows of eighteen
 * cells, equip or use them, sell them when GameMain.instance.sceneId is 3, and roll random loot.
 * onKey dispatches on the byte field mode to one handler per sub-screen and then sets
 * GameCanvas.keyHeld so a held key acts once; paint reads the same mode, category, tab, cursor and
 * page fields to choose what GameUi draws. Equipping keeps equipped, equippedSlots and each cell's
 * state flag in step and pushes stat changes through applyStatDelta. The loot methods share
 * scratch fields with rollBaseKind and rollOffsetKind, so roll and qualityOffset must be set
 * before either helper runs.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Screen: onKey and paint do all the work, and onKeyRelease, onTick and onHide have
 * empty bodies. The slot table and the equipment arrays live as long as the instance, because
 * neither enter nor release clears them, so items survive closing and reopening the screen.
 */
public class InventoryScreen2 implements Screen {
    /**
     * 1-based page of whichever list is open. handleGridKey recomputes it as 1 + cursor / 3 after
     * every key, handleTaskListKey as 1 + listCursor / 9, and the records and detail handlers
     * clamp it between 1 and pageCount.
     */
    public int page = 1;
    /**
     * Page total for the open list, written only by enterMode: 3 for the grid and scroll views, 7
     * for records and 2 for the task list. It starts at 0, so the paging clamps rely on enterMode
     * having run for the current view.
     */
    public int pageCount = 0;
    /**
     * Highlighted row of the stat panel; -1 means none. The modulo wrap in handleStatKey turns -1
     * into a valid row on the first press: down gives 0, up gives (-2 + 5) % 5 = 3, right gives 2
     * and left gives (-4 + 5) % 5 = 1.
     */
    public int statIndex = -1;
    /**
     * Row of the slot table shown in the item view, kept in 0 to 4 by handleTabKey. It is the
     * first index for every use, discard and sell on slots[tab][cursor], so those actions always
     * work on the row the player is looking at.
     */
    public int tab = 0;
    /**
     * Index into slots[tab]. It is -1 while no grid cell is active, set to 0 when the grid is
     * entered, and kept in 0 to slotCount - 1 by handleGridKey, so any code that reads
     * slots[tab][cursor] must run only while the grid or its action menu is open.
     */
    public int cursor = -1; // 网格光标
    /**
     * Highlighted equipment frame in drawSlots, wrapped into 0 to 5 by handleSlotKey; -1 hides the
     * highlight box.
     */
    public int slot = -1;
    /**
     * 0 is use, 1 discard and 2 cancel, both in handleActionKey and in the labels drawn by
     * drawActionMenu; enterMode(modeItemMenu) resets it to 0 each time the menu opens.
     */
    public int actionIndex = 0; // 行为操作索引
    /**
     * Task list position; the page shown is 1 + listCursor / 9, and -1 after leaving the list
     * yields page 1 because Java integer division truncates -1 / 9 to 0.
     */
    public int listCursor = -1; // 列表光标
    /**
     * Passed to GameUi.countRows and GameUi.drawTasksPage; no method in this class assigns it.
     */
    public int taskProgress = -1;
    /**
     * Selected entry of the system menu, 0 to 4 while it is open and -1 after leaving, which
     * matches none of the confirm cases in handleMenuKey.
     */
    public int menuIndex = -1;
    //控制模式
    public byte mode = 0;
    /**
     * Each mode constant is a final field with a constant initializer, which makes it a
     * compile-time constant that switch (this.mode) and chooseMenu can use as a case label; the
     * values must stay distinct, since duplicate case labels would not compile.
     */
    private final byte modeRoot = 0;
    private final byte modeStats = 1;
    public final byte modeTabs = 2;
    private final byte modeGrid = 3;
    private final byte modeItemMenu = 4;
    private final byte modeRecords = 5;
    private final byte modeTaskList = 6;
    private final byte modeTaskDetail = 7;
    private final byte modeList = 8;
    private final byte modeScroll = 9;
    private final byte modeMenu = 10;
    private final byte modeEquipSlots = 11;
    private final byte modeHelp = 12;
    private final byte modeSound = 13;
    //item category
    public byte category = 0;
    /**
     * These constants also serve as case labels in chooseMenu, paint and addItem. In addItem they
     * are compared with item.category, so there 0 to 2 select rows that hold single items and 3
     * and 4 select rows whose entries stack.
     */
    private final byte categoryAll = 0;
    public final byte categoryEquip = 1;
    private final byte categoryGem = 2;
    private final byte categoryPotion = 3;
    private final byte categoryMisc = 4;

    /**
     * True while the player picks a sell count; handleGridKey then hands every key to
     * handleCountKey, and paint shows the price line. It is only checked together with sceneId 3.
     */
    public boolean selecting = false;
    /**
     * Count to sell, kept between 1 and maxUseCount by handleCountKey; maxUseCount is copied from
     * the cell's stackCount when selling starts.
     */
    public int useCount = 1;
    public int maxUseCount = 0;
    //res
    private Image[] images = new Image[5];
    int key = 0;
    /**
     * Reset to false at the start of each consumeByType call and set to true once a stack is used,
     * so a caller can tell whether that single call restored anything.
     */
    public boolean consumed = false; //避免一个道具同时恢复hp mp

    /**
     * The object most recently returned by generateLoot; it is the same reference stored in
     * state.currentItem, not a copy.
     */
    UpgradeLevel generated;
    /**
     * Must stay declared above slots: instance field initializers run in text order, and slots
     * reads this value for the length of every row. Loops, the page indicator and isRowFull all
     * use it as the row length.
     */
    int slotCount = 18;
    int scrollOffset = 0;

    /**
     * Item storage, indexed first by item category 0 to 4 and then by cell 0 to 17. Category 5
     * never gets a row, because addItem turns it straight into gold. Cells are null when empty.
     */
    public UpgradeLevel[][] slots = new UpgradeLevel[5][slotCount];

    /**
     * Layout fields are computed once in the constructor from GameCanvas.halfGameWidth and
     * halfGameHeight, so a change of game size after construction is not picked up.
     */
    int centerX;
    int centerY;
    int panelX;
    int panelY;
    int listX;
    int listY;
    /**
     * Pixels added to infoColumn on each paint of a scrolling row; -4 moves the text four pixels
     * left per frame.
     */
    int inc;
    /**
     * Left edge and top of the item text column; drawItemInfo clips to infoWidth by lineHeight
     * from here and adds each row's offset to infoY.
     */
    int infoX;
    int infoY;
    /**
     * Clip width for item text; 0 until drawItemInfo first runs and sets it to 75, which
     * drawShopEntry then reuses.
     */
    int infoWidth;
    int lineHeight;
    /**
     * Current x of the scrolling text. It is shared by every selected row and by drawShopEntry,
     * and it is reset to infoColumnBase whenever the grid cursor or the equipment highlight moves
     * so the new text starts from the left.
     */
    int infoColumn;
    /**
     * Final, set once in the constructor to the starting x of the text column, and used as the
     * reset value for infoColumn.
     */
    final int infoColumnBase;

    String[] qualityNames;
    String[] prefixes;
    String[][] itemNames;

    /**
     * Lays out the item panel relative to the screen centre. With a half width of 120, for
     * example, panelX is 56, listX is 60 and infoX and infoColumn are 98; with a half height of
     * 160, panelY is 80 and listY is 101.
     */
    public InventoryScreen2() {
        centerX = GameCanvas.halfGameWidth;
        centerY = GameCanvas.halfGameHeight;
        panelX = centerX - 64;
        panelY = centerY - 80;
        listX = panelX + 4;
        listY = panelY + 17 + 4;
        inc = -4;
        infoX = listX + 3 + 35;
        infoY = listY;
        infoWidth = 0;
        lineHeight = 27;
        infoColumn = listX + 3 + 35;
        infoColumnBase = infoColumn;
        // Indexed by an item's kind field; entry 0 is empty so kind 0 items get no quality word.
        // Its length, 7, is also what handleCountKey compares against as qualityNames.length - 1.
        qualityNames = new String[]{"", "破损的", "陈旧的", "优秀的", "精良的", "完美的", "传说的"};
        // Indexed by an item's slot field when kind is not 0; entry 0 is empty, and entries 1 to 7
        // line up with the seven affix cases drawItemInfo appends to the status text.
        prefixes = new String[]{"", "力量之", "体魄之", "智力之", "灵巧之", "敏捷之", "暴击之", "命中之"};
        // One row of base names per item category, indexed by the item's level. Rows 0 to 4 hold
        // 5, 15, 10, 16 and 5 names, so level must stay below those counts, and the last row makes
        // itemNames.length - 1 equal 5, the category the loot code tests for gold.
        itemNames = new String[][]{
            {"硬木剑", "青铜剑", "黑铁剑", "精钢剑", "密银剑"},
            {"麻布衣", "旅行衣", "硬皮甲", "锁链甲", "精钢铠", "红头带", "旅行帽", "硬皮帽", "锁链盔", "精钢盔", "破布鞋", "旅行靴", "硬皮靴", "锁链靴", "精钢靴"},
            {"草戒指", "木戒指", "铜戒指", "密银戒指", "翡翠戒指", "骨牙项链", "精钢项链", "密银项链", "魔纹吊坠", "水晶吊坠"},
            {"绿色草药", "蓝色草药", "绿色药剂", "蓝色药剂", "绿色药水", "蓝色药水", "绿色药膏", "蓝色药膏", "煎蛋", "面包", "鸡腿", "肉段", "果汁"
                , "啤酒", "麦酒", "葡萄酒"},
            {"石头", "木头", "魔核", "骨头", "兽皮"},
            {"金币"}
        };

    }

    /**
     * Sprite cells per category and level, with rows of 5, 15, 10, 16 and 5 entries matching the
     * name rows. Only elements 2 to 5 are read and passed to GameUtils.drawImageClipped; in every
     * entry they are 26, 26, a value that steps by 26 per level, and 0.
     */
    int[][][] frameRects = {
        {{0, 0, 26, 26, 0, 0}, {0, 0, 26, 26, 26, 0}, {0, 0, 26, 26, 52, 0}, {0, 0, 26, 26, 78, 0}, {0, 0, 26, 26, 104, 0}},
        {{0, 0, 26, 26, 0, 0}, {0, 0, 26, 26, 26, 0}, {0, 0, 26, 26, 52, 0}, {0, 0, 26, 26, 78, 0}, {0, 0, 26, 26, 104, 0}, {0, 0, 26, 26, 130, 0}, {0, 0, 26, 26, 156, 0}, {0, 0, 26, 26, 182, 0},
        {0, 0, 26, 26, 208, 0}, {0, 0, 26, 26, 234, 0}, {0, 0, 26, 26, 260, 0}, {0, 0, 26, 26, 286, 0}, {0, 0, 26, 26, 312, 0}, {0, 0, 26, 26, 338, 0}, {0, 0, 26, 26, 364, 0}},
        {{0, 0, 26, 26, 0, 0}, {0, 0, 26, 26, 26, 0}, {0, 0, 26, 26, 52, 0}, {0, 0, 26, 26, 78, 0}, {0, 0, 26, 26, 104, 0},
        {0, 0, 26, 26, 130, 0}, {0, 0, 26, 26, 156, 0}, {0, 0, 26, 26, 182, 0}, {0, 0, 26, 26, 208, 0}, {0, 0, 26, 26, 234, 0}},
        {{0, 0, 26, 26, 0, 0}, {0, 0, 26, 26, 26, 0}, {0, 0, 26, 26, 52, 0}, {0, 0, 26, 26, 78, 0}, {0, 0, 26, 26, 104, 0}, {0, 0, 26, 26, 130, 0}, {0, 0, 26, 26, 156, 0}, {0, 0, 26, 26, 182, 0},
        {0, 0, 26, 26, 208, 0}, {0, 0, 26, 26, 234, 0}, {0, 0, 26, 26, 260, 0}, {0, 0, 26, 26, 286, 0}, {0, 0, 26, 26, 312, 0}, {0, 0, 26, 26, 338, 0}, {0, 0, 26, 26, 364, 0}, {0, 0, 26, 26, 390, 0}},
        {{0, 0, 26, 26, 0, 0}, {0, 0, 26, 26, 26, 0}, {0, 0, 26, 26, 52, 0}, {0, 0, 26, 26, 78, 0}, {0, 0, 26, 26, 104, 0}}
    };

    /**
     * Called when the screen opens: the top tab returns to 0, GameUi prepares its menu, and the
     * item sheets are loaded again, since release drops them on close.
     */
    public void enter() {
        category = 0;
        GameUi.prepareMenu();
        loadImages();
    }

    /**
     * Test helper that fills the bag. The same object is configured and added many times; addItem
     * copies entries of categories 3 and 4 into a fresh UpgradeLevel, so reusing it is harmless
     * there. The first call adds 100 units of a category 4, level 1 item, which stack until
     * maxStack and then spill into new cells.
     */
    public void addSampleItems() //测试用：添加道具
    {
        UpgradeLevel item = new UpgradeLevel();
        // Read against addItem's copy call, which passes kind, slot, tier, category and level in
        // that order, this sets category 4 and level 1; the later calls below set category 3 with
        // level 1 and then level 0.
        item.configure(0, 0, 1, 4, 1, 0, 2);
        for (int i = 0; i < 100; i++) {
            addItem(item);
        }
        item.configure(0, 0, 1, 3, 1, 0, 2);
        addItem(item);
        item.configure(0, 0, 0, 3, 0, 0, 2);
        addItem(item);

    }

    /**
     * Reloads all five item sheets. Because releaseImages runs first, every entry is null when the
     * loop checks it, so each call replaces every sheet and also triggers one garbage collection
     * before loading.
     */
    public void loadImages() {
        releaseImages();
        for (int i = 0; i < 5; i++) {
            if (images[i] == null) {
                // Builds the names imgItem_000 to imgItem_004; the fixed "00" prefix only fits
                // single-digit indices.
                images[i] = GameUtils.loadImage(new StringBuffer().append("imgItem_00").append(i).toString());
            }
        }
    }

    /**
     * Drops the references to the five sheets and then asks GameUtils to collect garbage so their
     * memory can be reclaimed.
     */
    public void releaseImages() {
        for (int i = 0; i < 5; i++) {
            if (images[i] != null) {
                images[i] = null;
            }
        }
        GameUtils.collectGarbage();
    }

    /**
     * Entry point for key presses. While GameCanvas.keyHeld is set the call returns before any
     * work, so a key acts once per press; no method in this class clears that flag.
     */
    public void onKey(int code) {
        this.key = code;
        if (GameCanvas.keyHeld) {
            return;
        }
        // A zero code plays no click and, in the check after the switch, leaves keyHeld unset.
        if (this.key != 0) {
            GameCanvas.instance.soundPlayer.playSound(1);
        }
        switch (this.mode) {
            // Root mode clears the stat highlight on every key, so the panel shows no selection
            // until the stat screen is entered again.
            case modeRoot:
                statIndex = -1;
                handleMainKey(this.key);
                break;
            case modeStats:
                handleStatKey(this.key);
                break;
            case modeTabs:
                handleTabKey(this.key);
                break;
            // enterMode(modeGrid) resets page to 1 and pageCount to 3 before every grid key;
            // handleGridKey recomputes page from cursor as its last step, so the reset page value
            // does not survive the call.
            case modeGrid:
                enterMode(modeGrid);
                handleGridKey(this.key);
                break;
            case modeItemMenu:
                handleActionKey(this.key);
                break;
            case modeRecords:
                handleRecordsKey(this.key);
                break;
            case modeTaskList:
                handleTaskListKey(this.key);
                break;
            case modeTaskDetail:
                handleTaskDetailKey(this.key);
                break;
            case modeScroll:
                handleDetailKey(this.key);
                break;
            case modeMenu:
                handleMenuKey(this.key);
                break;
            case modeEquipSlots:
                handleSlotKey(this.key);
                break;
            case modeHelp:
                handleHelpKey(this.key);
                break;
            case modeSound:
                handleSoundKey(this.key);
                break;
        }
        // Set after the handler runs, so the handler itself still sees the flag as false.
        if ((this.key != 0) && (!GameCanvas.keyHeld)) {
            GameCanvas.keyHeld = true;
        }
    }

    /**
     * Handles keys on the top tab bar. Left and right wrap category through 0 to 4; confirm or
     * down opens the chosen page; the back keys close the whole screen.
     */
    public void handleMainKey(int code) {
        int categoryCount = 5;
        switch (code) {
            // Closing path: inventoryOpen is cleared, GameUi and item images are released, the
            // sound mode is reloaded and sound 8 plays. enterMode(modeStats) is called only to
            // reset statIndex to -1.
            case -7:
            case 35: // '#'
                enterMode(modeStats);
                mode = modeRoot;
                GameMain.instance.inventoryOpen = false;
                release();
                GameCanvas.instance.loadSoundMode();
                GameCanvas.instance.soundPlayer.playSound(8);
                break;
            case -6:
            case -5: // 确认键
            case -2: // 下方向键
            case 53:
            case 56:
                // Opens the page for the current tab; chooseMenu may refuse and leave mode at
                // root, as it does for the stat page with no points left.
                chooseMenu(category);
                break;
            case -4: // 右方向键
            case 54:
                category++;
                // The sum is an int, so the cast back to byte is needed for the assignment to
                // compile. Example: category 4 plus one gives 5, and (5 + 5) % 5 = 0 wraps to the
                // first tab.
                category = (byte) ((category + categoryCount) % categoryCount);
                break;
            case -3: // 左方向键
            case 52:
                category--;
                // Adding categoryCount before the modulo keeps the result non-negative: from 0,
                // decrementing gives -1, and (-1 + 5) % 5 = 4 selects the last tab.
                category = (byte) ((category + categoryCount) % categoryCount);
                break;
        }
    }

    /**
     * Switches into the sub-screen for tab index and resets its fields through enterMode. Nothing
     * happens while Guard.isLocked() returns true, and tab 0 opens only when the player has
     * unspent stat points.
     */
    public void chooseMenu(int index) {
        if (Guard.isLocked()) {
            return;
        }
        switch (index) {
            case categoryAll:
                // With zero stat points mode stays at root, so the key has no visible effect on
                // the stat tab.
                if (GameMain.instance.player.statPoints > 0) {
                    mode = modeStats;
                    enterMode(modeStats);
                }
                break;
            case categoryEquip:
                mode = modeTabs;
                enterMode(modeTabs);
                break;
            case categoryGem:
                mode = modeRecords;
                enterMode(modeRecords);
                break;
            case categoryPotion:
                mode = modeTaskList;
                enterMode(modeTaskList);
                break;
            case categoryMisc:
                mode = modeMenu;
                enterMode(modeMenu);
                break;
        }
    }

    /**
     * Spends stat points on the highlighted row. Up and down move by one and left and right by
     * three, all modulo 5: from row 1, right gives 4 and right again gives 7 % 5 = 2; from row 0,
     * left gives (-3 + 5) % 5 = 2.
     */
    public void handleStatKey(int code) {
        int quickCount = 5;
        switch (code) {
            case -7:
            case 35:
                enterMode(modeStats);
                mode = modeRoot;
                break;
            case -5: // 确认键
            case -6:
            case 53:
                // A point is spent only when statIndex is 0 to 4; with -1, no case matches and
                // statPoints stays the same.
                if (GameMain.instance.player.statPoints > 0) {
                    // Rows 0 to 4 add strength, intelligence, luck, vitality and agility in that
                    // order; the panel drawn by GameUi.drawStatusPanel must list them the same way
                    // for the highlight to match.
                    switch (statIndex) {
                        case 0:
                            GameMain.instance.player.addStrength(1);
                            GameMain.instance.player.statPoints--;
                            break;
                        case 1:
                            GameMain.instance.player.addIntelligence(1);
                            GameMain.instance.player.statPoints--;
                            break;
                        case 2:
                            GameMain.instance.player.addLuck(1);
                            GameMain.instance.player.statPoints--;
                            break;
                        case 3:
                            GameMain.instance.player.addVitality(1);
                            GameMain.instance.player.statPoints--;
                            break;
                        case 4:
                            GameMain.instance.player.addAgility(1);
                            GameMain.instance.player.statPoints--;
                            break;
                    }
                    // Once the last point is spent the screen drops back to root, since chooseMenu
                    // would not let the player back in with zero points.
                    if (GameMain.instance.player.statPoints <= 0) {
                        enterMode(modeStats);
                        mode = modeRoot;
                    }
                }
                break;
            case -1: // 上
            case 50:
                statIndex--;
                statIndex = (statIndex + quickCount) % quickCount;
                break;
            case -2: // 下
            case 56:
                statIndex++;
                statIndex = (statIndex + quickCount) % quickCount;
                break;
            case -4: // 右
            case 54:
                statIndex += 3;
                statIndex = (statIndex + quickCount) % quickCount;
                break;
            case -3: // 左
            case 52:
                statIndex -= 3;
                statIndex = (statIndex + quickCount) % quickCount;
                break;
        }
    }

    /**
     * Keys on the item tab row. Left, up, right and down all step tab through 0 to 4 with
     * wrap-around; confirm enters the grid for the current tab; back leaves.
     */
    public void handleTabKey(int code) {
        int tabCount = 5;
        switch (code) {
            case -7:
            case 35: // '#'
                // In scene 3 the back key closes the whole screen: sceneId returns to 0, tab to 0,
                // inventoryOpen to false, images are released and sound 8 plays. In any other
                // scene it only returns to the top tab bar.
                if (GameMain.instance.sceneId == 3) {
                    GameMain.instance.sceneId = 0;
                    enterMode(modeStats);
                    mode = modeRoot;
                    enterMode(modeTabs);
                    mode = modeRoot;
                    tab = 0;
                    GameMain.instance.inventoryOpen = false;
                    release();
                    GameCanvas.instance.soundPlayer.playSound(8);
                } else {
                    enterMode(modeTabs);
                    mode = modeRoot;
                }
                break;
            case -5: // Center
            case -6:
            case 53: // '5'
                enterMode(modeGrid);
                mode = modeGrid;
                // The grid starts at cell 0 so slots[tab][cursor] is a valid index for the grid
                // and action handlers; leaving the grid sets it back to -1.
                cursor = 0;
                break;
            case -3: // 左方向键
            case 52: // '4'
            case -1: // 上方向键
            case 50: // '2'
                tab--;
                tab = (tab + tabCount) % tabCount;
                // The page is reset to 1 so the grid of the newly chosen row starts on its first
                // page.
                enterMode(modeGrid);
                break;
            case -4: // 右方向键
            case 54: // '6'
            case -2: // 下方向键
            case 56: // '8'
                tab++;
                tab = (tab + tabCount) % tabCount;
                enterMode(modeGrid);
                break;
        }
    }

    /**
     * Moves the highlight over the six equipment frames drawn by drawSlots; every direction key
     * wraps modulo 6, so from -1 a forward key gives 0 and a backward key gives (-2 + 6) % 6 = 4.
     */
    public void handleSlotKey(int code) {
        int slotLimit = 6;
        switch (code) {
            case -7:
            case 35:
                mode = modeTabs;
                slot = -1;
                break;
            case -3: // 左方向键
            case 52:
            case -1: // 上方向键
            case 50:
                slot--;
                slot = (slot + slotLimit) % slotLimit;
                // Restarts the scrolling text at its base x so the new selection's text is shown
                // from its start.
                infoColumn = infoColumnBase;
                break;
            case -4: // 右方向键
            case 54:
            case -2: // 下方向键
            case 56:
                slot++;
                slot = (slot + slotLimit) % slotLimit;
                infoColumn = infoColumnBase;
                break;
        }
    }

    /**
     * Keys for the use, discard, cancel popup over the grid. Up and down wrap actionIndex through
     * 0 to 2. Confirm acts on slots[tab][cursor] and returns at once; useItem and discardItem both
     * set mode back to modeGrid themselves.
     */
    public void handleActionKey(int code) {
        int actionCount = 3;
        switch (code) {
            case -7:
            case 35:
                mode = modeGrid;
                break;
            case -1: // 上方向键
            case 50:
                actionIndex--;
                actionIndex = (actionIndex + actionCount) % actionCount;
                break;
            case -2: // 下方向键
            case 56:
                actionIndex++;
                actionIndex = (actionIndex + actionCount) % actionCount;
                break;
            case -6:
            case -5: // 中心键
            case 53:
                switch (actionIndex) {
                    case 0: // 使用
                        useItem(slots[tab][cursor]);
                        return;
                    case 1: // 丢弃
                        discardItem(slots[tab][cursor]);
                        return;
                    case 2: // 取消
                        mode = modeGrid;
                        return;
                    default:
                        return;
                }
        }
    }
    // 根据装备类型和等级分配槽位

    public void useItem(UpgradeLevel item) {
        // Equips, uses or flags the item by its category. Weapons take equipment index 0; armour
        // levels 0 to 4 take index 5, 5 to 9 index 1, and 10 to 14 index 2, covering the 15 armour
        // names; accessories 0 to 4 take index 4 and 5 to 9 index 3. A null item only returns to
        // the grid.
        if (item != null) {
            switch (item.category) {
                case 0: //武器
                    // Stats are adjusted before equipped[0] is replaced, so applyStatDelta
                    // receives the outgoing item as the old one; swapping these steps would
                    // subtract the new item's bonuses instead.
                    applyStatDelta(equipped[0], slots[tab][cursor]);
                    // 当前槽无装备，直接装备
                    if (equipped[0] == null) {
                        equippedSlots[0] = cursor;
                        slots[tab][cursor].state = 1;
                        equipped[0] = null;
                        equipped[0] = slots[tab][cursor];
                    } else {
                        // 取消旧装备的装备标记后换上新装备
                        for (int slotIdx = 0; slotIdx < slotCount; slotIdx++) {
                            if (slotIdx == equippedSlots[0]) {
                                slots[tab][equippedSlots[0]].state = 0;
                            }
                        }
                        // The new item's cell index and reference are recorded, and its state
                        // becomes 1, which drawGrid shows with a marker and which stops
                        // handleGridKey and handleCountKey from opening or selling it.
                        equippedSlots[0] = cursor;
                        slots[tab][cursor].state = 1;
                        equipped[0] = null;
                        equipped[0] = slots[tab][cursor];
                    }
                    break;
                case 1: //防具
                    if (item.level < 5) {
                        // Same sequence as the weapon case, for armour below level 5 at equipment
                        // index 5: adjust stats with the old item, clear the old cell's flag, then
                        // record and flag the new one.
                        applyStatDelta(equipped[5], slots[tab][cursor]);
                        if (equipped[5] == null) {
                            equippedSlots[5] = cursor;
                            slots[tab][cursor].state = 1;
                            equipped[5] = null;
                            equipped[5] = slots[tab][cursor];
                        } else {
                            for (int slotIdx = 0; slotIdx < slotCount; slotIdx++) {
                                if (slotIdx == equippedSlots[5]) {
                                    slots[tab][equippedSlots[5]].state = 0;
                                }
                            }
                            equippedSlots[5] = cursor;
                            slots[tab][cursor].state = 1;
                            equipped[5] = null;
                            equipped[5] = slots[tab][cursor];
                        }
                    } else if (item.level < 10) {
                        applyStatDelta(equipped[1], slots[tab][cursor]);
                        if (equipped[1] == null) {
                            equippedSlots[1] = cursor;
                            slots[tab][cursor].state = 1;
                            equipped[1] = null;
                            equipped[1] = slots[tab][cursor];
                        } else {
                            for (int slotIdx = 0; slotIdx < slotCount; slotIdx++) {
                                if (slotIdx == equippedSlots[1]) {
                                    slots[tab][equippedSlots[1]].state = 0;
                                }
                            }
                            equippedSlots[1] = cursor;
                            slots[tab][cursor].state = 1;
                            equipped[1] = null;
                            equipped[1] = slots[tab][cursor];
                        }
                    } else if (item.level < 15) {
                        applyStatDelta(equipped[2], slots[tab][cursor]);
                        if (equipped[2] == null) {
                            equippedSlots[2] = cursor;
                            slots[tab][cursor].state = 1;
                            equipped[2] = null;
                            equipped[2] = slots[tab][cursor];
                        } else {
                            for (int slotIdx = 0; slotIdx < slotCount; slotIdx++) {
                                if (slotIdx == equippedSlots[2]) {
                                    slots[tab][equippedSlots[2]].state = 0;
                                }
                            }
                            equippedSlots[2] = cursor;
                            slots[tab][cursor].state = 1;
                            equipped[2] = null;
                            equipped[2] = slots[tab][cursor];
                        }
                    }
                    break;
                case 2: //饰品
                    if (item.level < 5) {
                        applyStatDelta(equipped[4], slots[tab][cursor]);
                        if (equipped[4] == null) {
                            equippedSlots[4] = cursor;
                            slots[tab][cursor].state = 1;
                            equipped[4] = null;
                            equipped[4] = slots[tab][cursor];
                        } else {
                            for (int slotIdx = 0; slotIdx < slotCount; slotIdx++) {
                                if (slotIdx == equippedSlots[4]) {
                                    slots[tab][equippedSlots[4]].state = 0;
                                }
                            }
                            equippedSlots[4] = cursor;
                            slots[tab][cursor].state = 1;
                            equipped[4] = null;
                            equipped[4] = slots[tab][cursor];
                        }
                    } else if (item.level < 10) {
                        applyStatDelta(equipped[3], slots[tab][cursor]);
                        if (equipped[3] == null) {
                            equippedSlots[3] = cursor;
                            slots[tab][cursor].state = 1;
                            equipped[3] = null;
                            equipped[3] = slots[tab][cursor];
                        } else {
                            for (int slotIdx = 0; slotIdx < slotCount; slotIdx++) {
                                if (slotIdx == equippedSlots[3]) {
                                    slots[tab][equippedSlots[3]].state = 0;
                                }
                            }
                            equippedSlots[3] = cursor;
                            slots[tab][cursor].state = 1;
                            equipped[3] = null;
                            equipped[3] = slots[tab][cursor];
                        }
                    }
                    break;
                case 3: //消耗
                    // Consumables restore health or mana and shrink their stack; see consumeItem
                    // for which levels do which.
                    consumeItem(item);
                    break;
                case 4:
                    // Materials cannot be used; this only starts the hint timer that paint shows
                    // through GameUi.drawMaterialHintBanner.
                    GameUi.materialHintTimer = GameUi.MATERIAL_HINT_FRAMES;
                    break;
            }
        }
        // Every path, including a null item, ends back in the grid, so the popup closes after any
        // action.
        mode = modeGrid;
    }
    // 各装备槽当前装备的物品（未装备则为 null）及其所在格子

    public UpgradeLevel[] equipped = new UpgradeLevel[6];
    /**
     * Cell index of each equipped item within its row, one entry per equipment index 0 to 5.
     * Entries start at 0 and only mean something while the matching equipped entry is non-null.
     */
    public int[] equippedSlots = new int[6];

    /**
     * Moves the player's stats from oldItem's bonuses to newItem's. With no old item it only adds
     * the new bonuses; otherwise it subtracts all nine old values and then adds all nine new ones.
     * Example: old attack 5 and new attack 8 give addAttack(-5) then addAttack(8), a net of 3.
     * newItem must not be null.
     */
    public void applyStatDelta(UpgradeLevel oldItem, UpgradeLevel newItem) {
        // 有旧装备时先减去旧装备的加成，再加上新装备的加成
        if (oldItem == null) {
            // The array order fixes which player method each field goes to: slotA strength, slotB
            // vitality, slotC intelligence, extraC agility, slotD luck, then attack, defence,
            // extraE speed and extraA critical, matching the case numbers below.
            int[] newAttr = new int[]{
                newItem.slotA, newItem.slotB, newItem.slotC, newItem.extraC, newItem.slotD, newItem.attackBonus, newItem.defenseBonus, newItem.extraE, newItem.extraA
            };
            for (int i = 0; i < newAttr.length; i++) {
                switch (i) {
                    case 0:
                        GameMain.instance.player.addStrength(newAttr[i]);
                        break;
                    case 1:
                        GameMain.instance.player.addVitality(newAttr[i]);
                        break;
                    case 2:
                        GameMain.instance.player.addIntelligence(newAttr[i]);
                        break;
                    case 3:
                        GameMain.instance.player.addAgility(newAttr[i]);
                        break;
                    case 4:
                        GameMain.instance.player.addLuck(newAttr[i]);
                        break;
                    case 5:
                        GameMain.instance.player.addAttack(newAttr[i]);
                        break;
                    case 6:
                        GameMain.instance.player.addDefense(newAttr[i]);
                        break;
                    case 7:
                        GameMain.instance.player.addSpeed(newAttr[i]);
                        break;
                    case 8:
                        GameMain.instance.player.addCritical(newAttr[i]);
                        break;
                }
            }
        } else {
            // The old values are subtracted in full before any new value is added, so each stat
            // moves by the difference and nothing is counted twice.
            int[] oldAttr = new int[]{
                oldItem.slotA, oldItem.slotB, oldItem.slotC, oldItem.extraC, oldItem.slotD, oldItem.attackBonus, oldItem.defenseBonus, oldItem.extraE, oldItem.extraA
            };
            for (int i = 0; i < oldAttr.length; i++) {
                switch (i) {
                    case 0:
                        GameMain.instance.player.addStrength(-oldAttr[i]);
                        break;
                    case 1:
                        GameMain.instance.player.addVitality(-oldAttr[i]);
                        break;
                    case 2:
                        GameMain.instance.player.addIntelligence(-oldAttr[i]);
                        break;
                    case 3:
                        GameMain.instance.player.addAgility(-oldAttr[i]);
                        break;
                    case 4:
                        GameMain.instance.player.addLuck(-oldAttr[i]);
                        break;
                    case 5:
                        GameMain.instance.player.addAttack(-oldAttr[i]);
                        break;
                    case 6:
                        GameMain.instance.player.addDefense(-oldAttr[i]);
                        break;
                    case 7:
                        GameMain.instance.player.addSpeed(-oldAttr[i]);
                        break;
                    case 8:
                        GameMain.instance.player.addCritical(-oldAttr[i]);
                        break;
                }
            }
            int[] newAttr = new int[]{
                newItem.slotA, newItem.slotB, newItem.slotC, newItem.extraC, newItem.slotD, newItem.attackBonus, newItem.defenseBonus, newItem.extraE, newItem.extraA
            };
            for (int i = 0; i < newAttr.length; i++) {
                switch (i) {
                    case 0:
                        GameMain.instance.player.addStrength(newAttr[i]);
                        break;
                    case 1:
                        GameMain.instance.player.addVitality(newAttr[i]);
                        break;
                    case 2:
                        GameMain.instance.player.addIntelligence(newAttr[i]);
                        break;
                    case 3:
                        GameMain.instance.player.addAgility(newAttr[i]);
                        break;
                    case 4:
                        GameMain.instance.player.addLuck(newAttr[i]);
                        break;
                    case 5:
                        GameMain.instance.player.addAttack(newAttr[i]);
                        break;
                    case 6:
                        GameMain.instance.player.addDefense(newAttr[i]);
                        break;
                    case 7:
                        GameMain.instance.player.addSpeed(newAttr[i]);
                        break;
                    case 8:
                        GameMain.instance.player.addCritical(newAttr[i]);
                        break;
                }
            }

        }

    }

    /**
     * Uses one unit of a consumable. Levels 0, 2, 4, 6 and 8 to 11 set healAmount and call healHp;
     * levels 1, 3, 5, 7 and 12 to 15 set mpRecovery and call recoverMp. Together these cover all
     * 16 consumable names; any other level does nothing.
     */
    public void consumeItem(UpgradeLevel item) {
        switch (item.level) {
            case 0: //回复生命
            case 2:
            case 4:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
                GameMain.instance.player.healAmount = item.hpRestore;
                GameMain.instance.player.healHp();
                // When the stack reaches zero the cell is emptied through discardItem, which
                // clears slots[tab][cursor], so item must be the object in that cell for the right
                // entry to go.
                item.stackCount--;
                if (item.stackCount <= 0) {
                    discardItem(slots[tab][cursor]);
                }
                break;
            case 1: //回复魔法
            case 3:
            case 5:
            case 7:
            case 12:
            case 13:
            case 14:
            case 15:
                GameMain.instance.player.mpRecovery = item.mpRestore;
                GameMain.instance.player.recoverMp();
                item.stackCount--;
                if (item.stackCount <= 0) {
                    discardItem(slots[tab][cursor]);
                }
                break;
        }
    }

    /**
     * Empties the cell under the grid cursor when item is non-null, whichever object was passed,
     * and always returns to the grid. No stats are undone, but the action menu that leads here is
     * only opened for cells whose state is not 1.
     */
    public void discardItem(UpgradeLevel item) {
        if (item != null) {
            slots[tab][cursor] = null;
        }
        mode = modeGrid;
    }

    /**
     * Grid keys. In scene 3 while a count is being chosen, every key goes to handleCountKey.
     * Otherwise the cursor moves one cell per key through 0 to 17, and afterwards page is derived
     * as 1 + cursor / 3: cursor 7 gives page 3, cursor 17 page 6, and -1 after leaving gives page
     * 1 because -1 / 3 truncates to 0.
     */
    public void handleGridKey(int code) {
        if (GameMain.instance.sceneId == 3 && selecting) {
            handleCountKey(code);
            return;
        }
        int columns = 3;
        int rowsPerPage = 1;
        switch (code) {
            case -7:
            case 35:
                // Leaving the grid resets the page fields and sets cursor to -1, so no cell is
                // treated as selected while the tab row is shown.
                enterMode(modeGrid);
                cursor = -1;
                mode = modeTabs;
                break;
            case -5: // 确认键
            case -6:
            case 53:
                // In scene 3 confirm starts a sale: the count may range from 1 to the cell's
                // stackCount. An empty cell changes nothing.
                if (GameMain.instance.sceneId == 3 && !selecting) {
                    // 出售模式：选择数量，若格子为空则不修改任何东西
                    if (slots[tab][cursor] != null) {
                        selecting = true;
                        maxUseCount = slots[tab][cursor].stackCount;
                        useCount = 1;
                    }
                } else {
                    // Outside scene 3 the action popup opens only for a filled cell whose state is
                    // not 1, so an equipped item cannot be used again or discarded from here.
                    if (slots[tab][cursor] != null && slots[tab][cursor].state != 1) {
                        enterMode(modeItemMenu);
                        mode = modeItemMenu;
                    }
                }
                break;
            case -2: // 下方向键
            case 56:
            case -4: // 右方向键
            case 54:
                // Down and right both advance one cell, and the upper bound stops at 17 rather
                // than wrapping.
                if (cursor < slotCount - 1) {
                    cursor++;
                    infoColumn = infoColumnBase;
                }
                break;
            case -1: // 上方向键
            case 50:
            case -3: // 左方向键
            case 52:
                if (0 < cursor) {
                    cursor--;
                    infoColumn = infoColumnBase;
                }
                break;
        }

        page = 1 + cursor / (columns * rowsPerPage);
    }

    /**
     * Chooses how many to sell and performs the sale. Right and left move useCount within 1 to
     * maxUseCount; back cancels; confirm sells up to useCount units from the current cell and then
     * ends selling.
     */
    public void handleCountKey(int code) {
        switch (code) {
            case -7: // 取消
            case 35:
                selecting = false;
                break;
            case -4: // 右方向键增加计数
            case 54:
                if (useCount < maxUseCount) {
                    useCount++;
                }
                break;
            case -3: // 左方向键减少计数
            case 52:
                if (1 < useCount) {
                    useCount--;
                }
                break;
            case -5:
            case -6:
            case 53: // 确认，出售物品
                // Example: useCount 3, stackCount 2 and cost 95 give 9 gold on each of the first
                // two passes; the stack then reaches zero and the cell is cleared, so the third
                // pass finds null and adds nothing, for 18 gold in total.
                for (int i = 0; i < useCount; i++) {
                    if (slots[tab][cursor] != null && slots[tab][cursor].state != 1) {

                        // Items whose category equals 6, which is qualityNames.length - 1, pay a
                        // flat 10 gold per unit; every other item pays cost / 10 with integer
                        // division, so a cost of 95 pays 9.
                        if (slots[tab][cursor].category == qualityNames.length - 1) {
                            GameMain.instance.player.addGold(10);
                        } else {
                            GameMain.instance.player.addGold(slots[tab][cursor].cost / 10);
                        }
                        slots[tab][cursor].stackCount--;
                        if (slots[tab][cursor].stackCount <= 0) {
                            slots[tab][cursor] = null;
                            selecting = false;
                        }
                    }
                }

                // Selling ends after one confirm whether or not the cell emptied.
                selecting = false;
                break;
        }
    }

    /**
     * Sums stackCount over every cell of row category whose level matches and reports whether the
     * total reaches the requested count. A request of 0 or less is always met, even with an empty
     * row.
     */
    public boolean hasItems(int category, int slotLevelToConsume, int slotCountNeeded) {
        int total = 0;
        for (int i = 0; i < slotCount; i++) {
            if (slots[category][i] != null && slots[category][i].level == slotLevelToConsume) {
                total += slots[category][i].stackCount;
            }
        }
        return total >= slotCountNeeded;
    }

    /**
     * Uses one unit from the first matching stack in row category: type 0 takes the first health
     * level, type 1 the first non-null entry whose level is not a health level. Unlike consumeItem
     * it only stores healAmount or mpRecovery and calls neither healHp nor recoverMp. Any other
     * type leaves consumed false.
     */
    public void consumeByType(int category, int slotTypeToConsume) {
        consumed = false; // 每次最多恢复一次
        switch (slotTypeToConsume) {
            case 0: // 回复类（生命）
                for (int i = 0; i < slotCount; i++) {
                    if (slots[category][i] != null) {
                        int lvl = slots[category][i].level;
                        // Same health levels as consumeItem: 0, 2, 4, 6 and 8 to 11.
                        if (lvl == 0 || lvl == 2 || lvl == 4 || lvl == 6
                                || lvl == 8 || lvl == 9 || lvl == 10 || lvl == 11) {
                            consumed = true;
                            GameMain.instance.player.healAmount = slots[category][i].hpRestore;
                            slots[category][i].stackCount--;
                            if (slots[category][i].stackCount <= 0) {
                                // An empty stack frees its cell so later scans and addItem see it
                                // as free.
                                slots[category][i] = null;
                            }
                            // The break leaves the loop at once, so only one unit from one stack
                            // is used per call.
                            i = slotCount;
                            break;
                        }
                    }
                }
                break;

            case 1: // 魔法类
                for (int i = 0; i < slotCount; i++) {
                    if (slots[category][i] != null) {
                        int lvl = slots[category][i].level;
                        if (lvl == 0 || lvl == 2 || lvl == 4 || lvl == 6
                                || lvl == 8 || lvl == 9 || lvl == 10 || lvl == 11) {
                            // 生命类，跳过
                            continue;
                        }
                        consumed = true;
                        GameMain.instance.player.mpRecovery = slots[category][i].mpRestore;
                        slots[category][i].stackCount--;
                        if (slots[category][i].stackCount <= 0) {
                            slots[category][i] = null;
                        }
                        i = slotCount;
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Removes count units of the given level from row 4, walking the cells in order and taking
     * whole stacks before part of the next. Example: count 7 with stacks of 5 and 4 clears the
     * first, leaves 2 to take, and cuts the second to 2. If fewer units exist, all of them go and
     * nothing signals it. Nothing happens while Guard.isBlocked() returns true.
     */
    public void removeItems(int level, int count) {
        if (Guard.isBlocked()) {
            return;
        }
        int k = 0;

        for (; (k < slotCount) && (count >= 0); k++) {
            // 从杂物栏中扣除指定种类的物品
            if (slots[4][k] != null && slots[4][k].level == level) {
                // Once count is 0, every later match lands in the else branch and subtracts 0, so
                // no further stack changes even though the loop keeps running.
                if (count >= slots[4][k].stackCount) {
                    count -= slots[4][k].stackCount;
                    slots[4][k] = null;
                } else {
                    slots[4][k].stackCount -= count;
                    count = 0;
                }
            }
        }

    }

    /**
     * Builds a preset item from a numeric code and a sub-index. It returns null while
     * Guard.isLocked() returns true, and a default UpgradeLevel with nothing configured for any
     * code or sub-index without a case.
     */
    public UpgradeLevel createItem(int category, int slotId) {
        UpgradeLevel item = null;
        if (Guard.isLocked()) {
            return item;
        }
        item = new UpgradeLevel();
        switch (category) {
            case 150:
                switch (slotId) {
                    case 0:
                        // Read against addItem's copy call, whose argument order is kind, slot,
                        // tier, category, level, index and delay, this preset is a category 0 item
                        // at tier and level 3 with kind 4 and slot 0.
                        item.configure(4, 0, 3, 0, 3, 0, 2);
                        break;
                }
                break;
            case 301:
                switch (slotId) {
                    case 0:
                        // Uses the same call and category as the loot code's gold branch:
                        // itemNames.length - 1 is 5, with 200 as the amount argument.
                        item.setIdentity(itemNames.length - 1, 200, 2);
                        break;
                }
                break;
            case 302:
                switch (slotId) {
                    case 0:
                        item.configure(2, 0, 0, 0, 0, 0, 2);
                        break;
                }
                break;
            case 310:
                switch (slotId) {
                    case 0:
                        item.configure(0, 0, 0, 3, 0, 0, 2);
                        break;
                    case 1:
                        item.configure(0, 0, 0, 3, 0, 0, 2);
                        break;
                    case 2:
                        item.configure(0, 0, 1, 3, 1, 0, 2);
                        break;
                }

                break;
            case 317:
                switch (slotId) {
                    case 0:
                        item.configure(0, 0, 1, 1, 1, 0, 2);
                        break;
                    case 1:
                        item.configure(0, 0, 0, 3, 0, 0, 2);
                        break;
                    case 2:
                        item.configure(0, 0, 1, 3, 1, 0, 2);
                        break;
                }
                break;
        }
        return item;
    }
    /**
     * Scratch state shared by generateLoot, generateRandomItem, rollBaseKind and rollOffsetKind.
     * Each generator resets most of it on entry, but qualityOffset keeps its last value between
     * calls.
     */
    int roll, amount, quality, nameIndex, kind, subKind, extra, bonus, qualityOffset;
    /**
     * Maps state.type, 0 to 19, to one of four loot tables: types 2, 4, 8 and 12 use table 1, type
     * 13 table 2, type 14 table 3 and every other type table 0.
     */
    int[] typeMap = {0, 0, 1, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 2, 3, 0, 0, 0, 0, 0};

    /**
     * Rolls one drop for state. The map type picks a family of tables, typeMap[state.type] picks
     * the table, and a roll of 0 to 99 falls into a band; each band then overwrites roll with the
     * result category, as the comment below says, and sets the quality, level and amount fields.
     * The new item is stored in state.currentItem and returned.
     */
    public UpgradeLevel generateLoot(GameState state) {
        UpgradeLevel loot = null;
        // Returns null without touching state while Guard.isBlocked() returns true.
        if (Guard.isBlocked()) {
            return loot;
        }
        roll = GameUtils.randomBelow(100);
        amount = 0;
        quality = 0;
        nameIndex = 0;
        kind = 0;
        subKind = 0;
        extra = 0;
        bonus = 0;

        // The same new object is stored in state.currentItem and in generated, so the caller sees
        // the result through both.
        state.currentItem = new UpgradeLevel();
        generated = state.currentItem;
        // roll 依次决定：0~2 装备类别，3 消耗品，4 杂物，5 金币
        switch (GameMain.instance.mapType) {
            // Map types 1 and 5 use the base tables: equipment levels come from rollBaseKind with
            // no offset, giving the lowest level of each group.
            case 1:
            case 5:
                switch (typeMap[state.type]) {
                    case 0:
                        // Table 0: rolls 0 to 19 give equipment, 20 to 37 and 38 to 41
                        // consumables, 42 to 69 materials, and 70 to 99 gold.
                        if (roll < 20) {
                            // roll % 3 picks weapon, armour or accessory; over the values 0 to 19
                            // this yields 7, 7 and 6 values, so accessories come up slightly less
                            // often.
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            // Quality draws below 25 give 1, 25 to 49 give 2, 50 to 69 give 0, 70
                            // to 84 give 3, 85 to 94 give 4 and 95 to 99 give 5, so the plain
                            // quality 0 covers 20 of the 100 values.
                            if (quality < 25) {
                                quality = 1;
                                rollBaseKind();
                            } else if (quality < 50) {
                                quality = 2;
                                rollBaseKind();
                            } else if (quality < 70) {
                                quality = 0;
                                rollBaseKind();
                            } else if (quality < 85) {
                                quality = 3;
                                rollBaseKind();
                            } else if (quality < 95) {
                                quality = 4;
                                rollBaseKind();
                            } else if (quality < 100) {
                                quality = 5;
                                rollBaseKind();
                            }
                        } else if (roll < 38) {
                            // Consumables: draws below 35 give level 8, then 15 values give 9, 35
                            // give 12 and 15 give 13, setting kind and subKind alike.
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 35) {
                                kind = 8;
                                subKind = 8;
                            } else if (kind < 50) {
                                kind = 9;
                                subKind = 9;
                            } else if (kind < 85) {
                                kind = 12;
                                subKind = 12;
                            } else if (kind < 100) {
                                kind = 13;
                                subKind = 13;
                            }
                        } else if (roll < 42) {
                            // A narrower consumable band with levels 0 and 1 at 10 values each and
                            // 6 and 7 at 40 each.
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 60) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 70) {
                            // Materials: level 1 for draws below 70, otherwise level 0.
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 70) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 100) {
                                kind = 0;
                                subKind = 0;
                            }
                        } else if (roll < 100) {
                            // Gold of 1 plus 0 or 1 plus state.goldBonus; roll 5 routes the result
                            // to setIdentity after the switch.
                            roll = 5;
                            amount = 1 + GameUtils.randomBelow(2) + state.goldBonus;
                        }
                        break;
                    case 1:
                        // Table 1 gives equipment for rolls 0 to 45, consumables 46 to 55,
                        // materials 56 to 75 and gold 76 to 99, with qualities spread 20, 20, 25,
                        // 20, 10 and 5 over 1, 2, 0, 3, 4 and 5.
                        if (roll < 46) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            if (quality < 20) {
                                quality = 1;
                                rollBaseKind();
                            } else if (quality < 40) {
                                quality = 2;
                                rollBaseKind();
                            } else if (quality < 65) {
                                quality = 0;
                                rollBaseKind();
                            } else if (quality < 85) {
                                quality = 3;
                                rollBaseKind();
                            } else if (quality < 95) {
                                quality = 4;
                                rollBaseKind();
                            } else if (quality < 100) {
                                quality = 5;
                                rollBaseKind();
                            }
                        } else if (roll < 56) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 30) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 60) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 80) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 76) {
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            // The draw is always below 100 here, so this band always yields
                            // material level 2.
                            if (kind < 100) {
                                kind = 2;
                                subKind = 2;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            // Gold of 18 to 37 plus state.goldBonus.
                            amount = 18 + GameUtils.randomBelow(20) + state.goldBonus;
                        }
                        break;
                    case 2:
                        // Table 2 gives equipment only for rolls 0 to 3, and those items reach
                        // quality 2 at most: draws below 50 give 1, 50 to 79 give 2 and the rest
                        // 0.
                        if (roll < 4) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            if (quality < 50) {
                                quality = 1;
                                rollBaseKind();
                            } else if (quality < 80) {
                                quality = 2;
                                rollBaseKind();
                            } else if (quality < 100) {
                                quality = 0;
                                rollBaseKind();
                            }
                        } else if (roll < 46) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 35) {
                                kind = 8;
                                subKind = 8;
                            } else if (kind < 50) {
                                kind = 9;
                                subKind = 9;
                            } else if (kind < 85) {
                                kind = 12;
                                subKind = 12;
                            } else if (kind < 100) {
                                kind = 13;
                                subKind = 13;
                            }
                        } else if (roll < 70) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 60) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 88) {
                            // Materials in table 2: level 1 for draws below 60, level 0 for 60 to
                            // 89 and level 3 for the rest.
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 60) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 90) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 100) {
                                kind = 3;
                                subKind = 3;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            // Gold of 8 to 11 plus state.goldBonus.
                            amount = 8 + GameUtils.randomBelow(4) + state.goldBonus;
                        }
                        break;
                    case 3:
                        // Table 3 gives equipment for rolls 0 to 41, consumables 42 to 61,
                        // materials 62 to 81 and gold 82 to 99.
                        if (roll < 42) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            if (quality < 20) {
                                quality = 1;
                                rollBaseKind();
                            } else if (quality < 40) {
                                quality = 2;
                                rollBaseKind();
                            } else if (quality < 65) {
                                quality = 0;
                                rollBaseKind();
                            } else if (quality < 85) {
                                quality = 3;
                                rollBaseKind();
                            } else if (quality < 95) {
                                quality = 4;
                                rollBaseKind();
                            } else if (quality < 100) {
                                quality = 5;
                                rollBaseKind();
                            }
                        } else if (roll < 46) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 35) {
                                kind = 8;
                                subKind = 8;
                            } else if (kind < 50) {
                                kind = 9;
                                subKind = 9;
                            } else if (kind < 85) {
                                kind = 12;
                                subKind = 12;
                            } else if (kind < 100) {
                                kind = 13;
                                subKind = 13;
                            }
                        } else if (roll < 62) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 60) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 82) {
                            // Materials here split evenly, 20 draw values each, over levels 1, 0,
                            // 3, 4 and 2.
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 40) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 60) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 80) {
                                kind = 4;
                                subKind = 4;
                            } else if (kind < 100) {
                                kind = 2;
                                subKind = 2;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 18 + GameUtils.randomBelow(20) + state.goldBonus;
                        }
                        break;
                }
                break;
            // Map type 2 uses rollOffsetKind, so equipment levels rise by qualityOffset, here 0 or
            // 1. The consumable lists add levels 10 and 14 at 5 draw values each.
            case 2:
                switch (typeMap[state.type]) {
                    case 0:
                        if (roll < 24) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            // A draw below 8 of 24 keeps offset 0 for a third of these drops; the
                            // rest get offset 1 and so the next item in each name group.
                            if (GameUtils.randomBelow(24) < 8) {
                                qualityOffset = 0;
                            } else {
                                qualityOffset = 1;
                            }
                            if (quality < 25) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 50) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 70) {
                                quality = 0;
                                rollOffsetKind();
                            } else if (quality < 85) {
                                quality = 3;
                                rollOffsetKind();
                            } else if (quality < 95) {
                                quality = 4;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 5;
                                rollOffsetKind();
                            }
                        } else if (roll < 40) {
                            roll = 3;
                            // Consumables: 30 values for level 8, 15 for 9, 5 for 10, 30 for 12,
                            // 15 for 13 and 5 for 14.
                            kind = GameUtils.randomBelow(100);
                            if (kind < 30) {
                                kind = 8;
                                subKind = 8;
                            } else if (kind < 45) {
                                kind = 9;
                                subKind = 9;
                            } else if (kind < 50) {
                                kind = 10;
                                subKind = 10;
                            } else if (kind < 80) {
                                kind = 12;
                                subKind = 12;
                            } else if (kind < 95) {
                                kind = 13;
                                subKind = 13;
                            } else if (kind < 100) {
                                kind = 14;
                                subKind = 14;
                            }
                        } else if (roll < 44) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 60) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 72) {
                            roll = 4;
                            // Materials: level 1 for draws below 35, level 0 for 35 to 84 and
                            // level 3 for the rest.
                            kind = GameUtils.randomBelow(100);
                            if (kind < 35) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 85) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 100) {
                                kind = 3;
                                subKind = 3;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 1 + GameUtils.randomBelow(2) + state.goldBonus;
                        }
                        break;
                    case 1:
                        if (roll < 48) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            // Table 1 keeps offset 0 only when a draw below 48 lands under 8, one
                            // case in six.
                            if (GameUtils.randomBelow(48) < 8) {
                                qualityOffset = 0;
                            } else {
                                qualityOffset = 1;
                            }
                            if (quality < 20) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 40) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 65) {
                                quality = 0;
                                rollOffsetKind();
                            } else if (quality < 85) {
                                quality = 3;
                                rollOffsetKind();
                            } else if (quality < 95) {
                                quality = 4;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 5;
                                rollOffsetKind();
                            }
                        } else if (roll < 56) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 30) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 60) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 80) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 76) {
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 100) {
                                kind = 2;
                                subKind = 2;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 18 + GameUtils.randomBelow(20) + state.goldBonus;
                        }
                        break;
                    case 2:
                        if (roll < 4) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            // Tables 2 and 3 use a fixed offset with no extra draw.
                            qualityOffset = 1;
                            if (quality < 50) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 80) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 0;
                                rollOffsetKind();
                            }
                        } else if (roll < 46) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 30) {
                                kind = 8;
                                subKind = 8;
                            } else if (kind < 45) {
                                kind = 9;
                                subKind = 9;
                            } else if (kind < 50) {
                                kind = 10;
                                subKind = 10;
                            } else if (kind < 80) {
                                kind = 12;
                                subKind = 12;
                            } else if (kind < 95) {
                                kind = 13;
                                subKind = 13;
                            } else if (kind < 100) {
                                kind = 14;
                                subKind = 14;
                            }
                        } else if (roll < 70) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 60) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 88) {
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 35) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 85) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 100) {
                                kind = 3;
                                subKind = 3;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 8 + GameUtils.randomBelow(4) + state.goldBonus;
                        }
                        break;
                    case 3:
                        if (roll < 42) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            qualityOffset = 1;
                            if (quality < 20) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 40) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 65) {
                                quality = 0;
                                rollOffsetKind();
                            } else if (quality < 85) {
                                quality = 3;
                                rollOffsetKind();
                            } else if (quality < 95) {
                                quality = 4;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 5;
                                rollOffsetKind();
                            }
                        } else if (roll < 46) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 30) {
                                kind = 8;
                                subKind = 8;
                            } else if (kind < 45) {
                                kind = 9;
                                subKind = 9;
                            } else if (kind < 50) {
                                kind = 10;
                                subKind = 10;
                            } else if (kind < 80) {
                                kind = 12;
                                subKind = 12;
                            } else if (kind < 95) {
                                kind = 13;
                                subKind = 13;
                            } else if (kind < 100) {
                                kind = 14;
                                subKind = 14;
                            }
                        } else if (roll < 62) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 60) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 82) {
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 40) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 60) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 80) {
                                kind = 4;
                                subKind = 4;
                            } else if (kind < 100) {
                                kind = 2;
                                subKind = 2;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 18 + GameUtils.randomBelow(20) + state.goldBonus;
                        }
                        break;
                }
                break;
            // Map type 3 raises the offset to 1 or 2 and moves the first consumable list one level
            // up, to levels 9, 10, 11, 13, 14 and 15.
            case 3:
                switch (typeMap[state.type]) {
                    case 0:
                        if (roll < 24) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            // A third of these drops get offset 1 and the rest offset 2.
                            if (GameUtils.randomBelow(24) < 8) {
                                qualityOffset = 1;
                            } else {
                                qualityOffset = 2;
                            }
                            if (quality < 25) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 50) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 70) {
                                quality = 0;
                                rollOffsetKind();
                            } else if (quality < 85) {
                                quality = 3;
                                rollOffsetKind();
                            } else if (quality < 95) {
                                quality = 4;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 5;
                                rollOffsetKind();
                            }
                        } else if (roll < 40) {
                            roll = 3;
                            // Consumables: 30 values for level 9, 15 for 10, 5 for 11, 30 for 13,
                            // 15 for 14 and 5 for 15.
                            kind = GameUtils.randomBelow(100);
                            if (kind < 30) {
                                kind = 9;
                                subKind = 9;
                            } else if (kind < 45) {
                                kind = 10;
                                subKind = 10;
                            } else if (kind < 50) {
                                kind = 11;
                                subKind = 11;
                            } else if (kind < 80) {
                                kind = 13;
                                subKind = 13;
                            } else if (kind < 95) {
                                kind = 14;
                                subKind = 14;
                            } else if (kind < 100) {
                                kind = 15;
                                subKind = 15;
                            }
                        } else if (roll < 44) {
                            roll = 3;
                            // This list adds levels 2 and 3, each with 10 values, beside 0 and 1
                            // at 10 each and 6 and 7 at 30 each.
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 30) {
                                kind = 2;
                                subKind = 2;
                            } else if (kind < 40) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 70) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 72) {
                            roll = 4;
                            // Materials: level 1 for draws below 15, level 0 for 15 to 49 and
                            // level 3 for the rest.
                            kind = GameUtils.randomBelow(100);
                            if (kind < 15) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 50) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 100) {
                                kind = 3;
                                subKind = 3;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 1 + GameUtils.randomBelow(2) + state.goldBonus;
                        }
                        break;
                    case 1:
                        if (roll < 48) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            if (GameUtils.randomBelow(48) < 8) {
                                qualityOffset = 1;
                            } else {
                                qualityOffset = 2;
                            }
                            if (quality < 20) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 40) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 65) {
                                quality = 0;
                                rollOffsetKind();
                            } else if (quality < 85) {
                                quality = 3;
                                rollOffsetKind();
                            } else if (quality < 95) {
                                quality = 4;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 5;
                                rollOffsetKind();
                            }
                        } else if (roll < 56) {
                            roll = 3;
                            // Table 1 consumables on this map: levels 0 and 1 with 10 values each,
                            // then 2, 3, 6 and 7 with 20 each.
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 40) {
                                kind = 2;
                                subKind = 2;
                            } else if (kind < 60) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 80) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 76) {
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 100) {
                                kind = 2;
                                subKind = 2;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 18 + GameUtils.randomBelow(20) + state.goldBonus;
                        }
                        break;
                    case 2:
                        if (roll < 4) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            qualityOffset = 2;
                            if (quality < 50) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 80) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 0;
                                rollOffsetKind();
                            }
                        } else if (roll < 46) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 30) {
                                kind = 9;
                                subKind = 9;
                            } else if (kind < 45) {
                                kind = 10;
                                subKind = 10;
                            } else if (kind < 50) {
                                kind = 11;
                                subKind = 11;
                            } else if (kind < 80) {
                                kind = 13;
                                subKind = 13;
                            } else if (kind < 95) {
                                kind = 14;
                                subKind = 14;
                            } else if (kind < 100) {
                                kind = 15;
                                subKind = 15;
                            }
                        } else if (roll < 70) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 30) {
                                kind = 2;
                                subKind = 2;
                            } else if (kind < 40) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 70) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 88) {
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 15) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 50) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 100) {
                                kind = 3;
                                subKind = 3;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 8 + GameUtils.randomBelow(4) + state.goldBonus;
                        }
                        break;
                    case 3:
                        if (roll < 42) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            qualityOffset = 2;
                            if (quality < 20) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 40) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 65) {
                                quality = 0;
                                rollOffsetKind();
                            } else if (quality < 85) {
                                quality = 3;
                                rollOffsetKind();
                            } else if (quality < 95) {
                                quality = 4;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 5;
                                rollOffsetKind();
                            }
                        } else if (roll < 46) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 30) {
                                kind = 9;
                                subKind = 9;
                            } else if (kind < 45) {
                                kind = 10;
                                subKind = 10;
                            } else if (kind < 50) {
                                kind = 11;
                                subKind = 11;
                            } else if (kind < 80) {
                                kind = 13;
                                subKind = 13;
                            } else if (kind < 95) {
                                kind = 14;
                                subKind = 14;
                            } else if (kind < 100) {
                                kind = 15;
                                subKind = 15;
                            }
                        } else if (roll < 62) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 30) {
                                kind = 2;
                                subKind = 2;
                            } else if (kind < 40) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 70) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 82) {
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 40) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 60) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 80) {
                                kind = 4;
                                subKind = 4;
                            } else if (kind < 100) {
                                kind = 2;
                                subKind = 2;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 18 + GameUtils.randomBelow(20) + state.goldBonus;
                        }
                        break;
                }
                break;
            // Map type 4 uses offsets 2 or 3 and shifts weight toward the higher consumable
            // levels.
            case 4:
                switch (typeMap[state.type]) {
                    case 0:
                        if (roll < 24) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            // A third of these drops get offset 2 and the rest offset 3.
                            if (GameUtils.randomBelow(24) < 8) {
                                qualityOffset = 2;
                            } else {
                                qualityOffset = 3;
                            }
                            if (quality < 25) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 50) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 70) {
                                quality = 0;
                                rollOffsetKind();
                            } else if (quality < 85) {
                                quality = 3;
                                rollOffsetKind();
                            } else if (quality < 95) {
                                quality = 4;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 5;
                                rollOffsetKind();
                            }
                        } else if (roll < 40) {
                            roll = 3;
                            // Consumables: 15 values for level 9, 30 for 10, 5 for 11, 15 for 13,
                            // 30 for 14 and 5 for 15.
                            kind = GameUtils.randomBelow(100);
                            if (kind < 15) {
                                kind = 9;
                                subKind = 9;
                            } else if (kind < 45) {
                                kind = 10;
                                subKind = 10;
                            } else if (kind < 50) {
                                kind = 11;
                                subKind = 11;
                            } else if (kind < 65) {
                                kind = 13;
                                subKind = 13;
                            } else if (kind < 95) {
                                kind = 14;
                                subKind = 14;
                            } else if (kind < 100) {
                                kind = 15;
                                subKind = 15;
                            }
                        } else if (roll < 44) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 30) {
                                kind = 2;
                                subKind = 2;
                            } else if (kind < 40) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 70) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 72) {
                            roll = 4;
                            // Materials: level 0 for draws below 20, level 3 for 20 to 69 and
                            // level 4 for the rest.
                            kind = GameUtils.randomBelow(100);
                            if (kind < 20) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 70) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 100) {
                                kind = 4;
                                subKind = 4;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 1 + GameUtils.randomBelow(2) + state.goldBonus;
                        }
                        break;
                    case 1:
                        if (roll < 48) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            if (GameUtils.randomBelow(48) < 8) {
                                qualityOffset = 2;
                            } else {
                                qualityOffset = 3;
                            }
                            if (quality < 20) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 40) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 65) {
                                quality = 0;
                                rollOffsetKind();
                            } else if (quality < 85) {
                                quality = 3;
                                rollOffsetKind();
                            } else if (quality < 95) {
                                quality = 4;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 5;
                                rollOffsetKind();
                            }
                        } else if (roll < 56) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 40) {
                                kind = 2;
                                subKind = 2;
                            } else if (kind < 60) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 80) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 76) {
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 100) {
                                kind = 2;
                                subKind = 2;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 18 + GameUtils.randomBelow(20) + state.goldBonus;
                        }
                        break;
                    case 2:
                        if (roll < 4) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            qualityOffset = 3;
                            if (quality < 50) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 80) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 0;
                                rollOffsetKind();
                            }
                        } else if (roll < 46) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 15) {
                                kind = 9;
                                subKind = 9;
                            } else if (kind < 45) {
                                kind = 10;
                                subKind = 10;
                            } else if (kind < 50) {
                                kind = 11;
                                subKind = 11;
                            } else if (kind < 65) {
                                kind = 13;
                                subKind = 13;
                            } else if (kind < 95) {
                                kind = 14;
                                subKind = 14;
                            } else if (kind < 100) {
                                kind = 15;
                                subKind = 15;
                            }
                        } else if (roll < 70) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 30) {
                                kind = 2;
                                subKind = 2;
                            } else if (kind < 40) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 70) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 88) {
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 20) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 70) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 100) {
                                kind = 4;
                                subKind = 4;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 8 + GameUtils.randomBelow(4) + state.goldBonus;
                        }
                        break;
                    case 3:
                        if (roll < 42) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            qualityOffset = 3;
                            if (quality < 20) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 40) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 65) {
                                quality = 0;
                                rollOffsetKind();
                            } else if (quality < 85) {
                                quality = 3;
                                rollOffsetKind();
                            } else if (quality < 95) {
                                quality = 4;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 5;
                                rollOffsetKind();
                            }
                        } else if (roll < 46) {
                            roll = 3;
                            // Table 3 on this map keeps the map type 3 spread of 30, 15, 5, 30, 15
                            // and 5 values rather than the spread used by table 0 above.
                            kind = GameUtils.randomBelow(100);
                            if (kind < 30) {
                                kind = 9;
                                subKind = 9;
                            } else if (kind < 45) {
                                kind = 10;
                                subKind = 10;
                            } else if (kind < 50) {
                                kind = 11;
                                subKind = 11;
                            } else if (kind < 80) {
                                kind = 13;
                                subKind = 13;
                            } else if (kind < 95) {
                                kind = 14;
                                subKind = 14;
                            } else if (kind < 100) {
                                kind = 15;
                                subKind = 15;
                            }
                        } else if (roll < 62) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 30) {
                                kind = 2;
                                subKind = 2;
                            } else if (kind < 40) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 70) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 82) {
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 40) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 60) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 80) {
                                kind = 4;
                                subKind = 4;
                            } else if (kind < 100) {
                                kind = 2;
                                subKind = 2;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 18 + GameUtils.randomBelow(20) + state.goldBonus;
                        }
                        break;
                }
                break;
            // Map type 6 uses offsets 3 or 4. With offset 4 the highest levels are 4 for weapons,
            // 14 for armour and 9 for accessories, the last entry of each name row.
            case 6:
                switch (typeMap[state.type]) {
                    case 0:
                        if (roll < 24) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            // A third of these drops get offset 3 and the rest offset 4.
                            if (GameUtils.randomBelow(24) < 8) {
                                qualityOffset = 3;
                            } else {
                                qualityOffset = 4;
                            }
                            if (quality < 25) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 50) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 70) {
                                quality = 0;
                                rollOffsetKind();
                            } else if (quality < 85) {
                                quality = 3;
                                rollOffsetKind();
                            } else if (quality < 95) {
                                quality = 4;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 5;
                                rollOffsetKind();
                            }
                        } else if (roll < 40) {
                            roll = 3;
                            // Consumables lean to the top levels: 5 values for level 9, 15 for 10,
                            // 30 for 11, 5 for 13, 15 for 14 and 30 for 15.
                            kind = GameUtils.randomBelow(100);
                            if (kind < 5) {
                                kind = 9;
                                subKind = 9;
                            } else if (kind < 20) {
                                kind = 10;
                                subKind = 10;
                            } else if (kind < 50) {
                                kind = 11;
                                subKind = 11;
                            } else if (kind < 55) {
                                kind = 13;
                                subKind = 13;
                            } else if (kind < 70) {
                                kind = 14;
                                subKind = 14;
                            } else if (kind < 100) {
                                kind = 15;
                                subKind = 15;
                            }
                        } else if (roll < 44) {
                            roll = 3;
                            // The second consumable list here draws only levels 4 and 5 at 20
                            // values each and 6 and 7 at 30 each.
                            kind = GameUtils.randomBelow(100);
                            if (kind < 20) {
                                kind = 4;
                                subKind = 4;
                            } else if (kind < 40) {
                                kind = 5;
                                subKind = 5;
                            } else if (kind < 70) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 72) {
                            roll = 4;
                            // Materials: level 1 for draws below 10, level 0 for 10 to 29, level 3
                            // for 30 to 59 and level 4 for the rest.
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 30) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 60) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 100) {
                                kind = 4;
                                subKind = 4;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 1 + GameUtils.randomBelow(2) + state.goldBonus;
                        }
                        break;
                    case 1:
                        if (roll < 48) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            if (GameUtils.randomBelow(48) < 8) {
                                qualityOffset = 3;
                            } else {
                                qualityOffset = 4;
                            }
                            if (quality < 20) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 40) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 65) {
                                quality = 0;
                                rollOffsetKind();
                            } else if (quality < 85) {
                                quality = 3;
                                rollOffsetKind();
                            } else if (quality < 95) {
                                quality = 4;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 5;
                                rollOffsetKind();
                            }
                        } else if (roll < 56) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 2;
                                subKind = 2;
                            } else if (kind < 20) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 40) {
                                kind = 4;
                                subKind = 4;
                            } else if (kind < 60) {
                                kind = 5;
                                subKind = 5;
                            } else if (kind < 80) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 76) {
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 100) {
                                kind = 2;
                                subKind = 2;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 18 + GameUtils.randomBelow(20) + state.goldBonus;
                        }
                        break;
                    case 2:
                        if (roll < 4) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            qualityOffset = 4;
                            if (quality < 50) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 80) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 0;
                                rollOffsetKind();
                            }
                        } else if (roll < 46) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 5) {
                                kind = 9;
                                subKind = 9;
                            } else if (kind < 20) {
                                kind = 10;
                                subKind = 10;
                            } else if (kind < 50) {
                                kind = 11;
                                subKind = 11;
                            } else if (kind < 55) {
                                kind = 13;
                                subKind = 13;
                            } else if (kind < 70) {
                                kind = 14;
                                subKind = 14;
                            } else if (kind < 100) {
                                kind = 15;
                                subKind = 15;
                            }
                        } else if (roll < 70) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 20) {
                                kind = 4;
                                subKind = 4;
                            } else if (kind < 40) {
                                kind = 5;
                                subKind = 5;
                            } else if (kind < 70) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 88) {
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 10) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 30) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 60) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 100) {
                                kind = 4;
                                subKind = 4;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 8 + GameUtils.randomBelow(4) + state.goldBonus;
                        }
                        break;
                    case 3:
                        if (roll < 42) {
                            roll = roll % 3;
                            quality = GameUtils.randomBelow(100);
                            nameIndex = GameUtils.randomBelow(prefixes.length);
                            extra = 0;
                            qualityOffset = 4;
                            if (quality < 20) {
                                quality = 1;
                                rollOffsetKind();
                            } else if (quality < 40) {
                                quality = 2;
                                rollOffsetKind();
                            } else if (quality < 65) {
                                quality = 0;
                                rollOffsetKind();
                            } else if (quality < 85) {
                                quality = 3;
                                rollOffsetKind();
                            } else if (quality < 95) {
                                quality = 4;
                                rollOffsetKind();
                            } else if (quality < 100) {
                                quality = 5;
                                rollOffsetKind();
                            }
                        } else if (roll < 46) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 5) {
                                kind = 9;
                                subKind = 9;
                            } else if (kind < 20) {
                                kind = 10;
                                subKind = 10;
                            } else if (kind < 50) {
                                kind = 11;
                                subKind = 11;
                            } else if (kind < 55) {
                                kind = 13;
                                subKind = 13;
                            } else if (kind < 70) {
                                kind = 14;
                                subKind = 14;
                            } else if (kind < 100) {
                                kind = 15;
                                subKind = 15;
                            }
                        } else if (roll < 62) {
                            roll = 3;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 20) {
                                kind = 4;
                                subKind = 4;
                            } else if (kind < 40) {
                                kind = 5;
                                subKind = 5;
                            } else if (kind < 70) {
                                kind = 6;
                                subKind = 6;
                            } else if (kind < 100) {
                                kind = 7;
                                subKind = 7;
                            }
                        } else if (roll < 82) {
                            roll = 4;
                            kind = GameUtils.randomBelow(100);
                            if (kind < 20) {
                                kind = 1;
                                subKind = 1;
                            } else if (kind < 40) {
                                kind = 0;
                                subKind = 0;
                            } else if (kind < 60) {
                                kind = 3;
                                subKind = 3;
                            } else if (kind < 80) {
                                kind = 4;
                                subKind = 4;
                            } else if (kind < 100) {
                                kind = 2;
                                subKind = 2;
                            }
                        } else if (roll < 100) {
                            roll = 5;
                            amount = 18 + GameUtils.randomBelow(20) + state.goldBonus;
                        }
                        break;
                }
                break;
        }

        // roll 5 equals itemNames.length - 1, the gold category, which is built with setIdentity
        // from amount; every other category goes through configure with the rolled fields.
        if (roll == itemNames.length - 1) {//金币
            generated.setIdentity(roll, amount, 2);
        } else {
            // kind and subKind go in as the third and fifth arguments, which addItem's copy call
            // fills from tier and level; every branch sets the two to the same number.
            generated.configure(quality, nameIndex, kind, roll, subKind, extra, 2);
        }
        // Each drop gets a lifetime of 800; the code that counts it down is outside this class.
        generated.dropLifetime = 800;

        return generated;
    }

    /**
     * Picks the level group for an equipment drop without offset. Weapons, roll 0, always get
     * level 0; armour, roll 1, gets 0, 5 or 10 for bonus draws below 33, 33 to 65 and the rest;
     * accessories, roll 2, get 0 or 5 at an even split. These are the first entries of the groups
     * that useItem maps to equipment indices.
     */
    private void rollBaseKind() {
        switch (roll) {
            case 0:
                kind = 0;
                subKind = 0;
                break;
            case 1:
                bonus = GameUtils.randomBelow(100);
                if (bonus < 33) {
                    kind = 0;
                    subKind = 0;
                } else if (bonus < 66) {
                    kind = 5;
                    subKind = 5;
                } else if (bonus < 100) {
                    kind = 10;
                    subKind = 10;
                }
                break;
            case 2:
                bonus = GameUtils.randomBelow(100);
                if (bonus < 50) {
                    kind = 0;
                    subKind = 0;
                } else if (bonus < 100) {
                    kind = 5;
                    subKind = 5;
                }
                break;
        }
    }

    /**
     * Same group choice as rollBaseKind, plus qualityOffset. Example: armour with offset 2 and a
     * bonus draw of 70 lands in the third group at level 12; offsets up to 4 keep levels within 0
     * to 4, 0 to 14 and 0 to 9 for the three name rows.
     */
    private void rollOffsetKind() {
        switch (roll) {
            case 0:
                kind = 0 + qualityOffset;
                subKind = 0 + qualityOffset;
                break;
            case 1:
                bonus = GameUtils.randomBelow(100);
                if (bonus < 33) {
                    kind = 0 + qualityOffset;
                    subKind = 0 + qualityOffset;
                } else if (bonus < 66) {
                    kind = 5 + qualityOffset;
                    subKind = 5 + qualityOffset;
                } else if (bonus < 100) {
                    kind = 10 + qualityOffset;
                    subKind = 10 + qualityOffset;
                }
                break;
            case 2:
                bonus = GameUtils.randomBelow(100);
                if (bonus < 50) {
                    kind = 0 + qualityOffset;
                    subKind = 0 + qualityOffset;
                } else if (bonus < 100) {
                    kind = 5 + qualityOffset;
                    subKind = 5 + qualityOffset;
                }
                break;
        }
    }

    /**
     * Rolls a reward that does not depend on the drop table: roll values 0 to 39 give material
     * level 2, 40 to 79 give 200 to 249 gold, and 80 to 99 give equipment that can reach quality
     * 6. Unlike generateLoot it has no Guard check and leaves state and generated untouched.
     */
    public UpgradeLevel generateRandomItem() {
        UpgradeLevel item = new UpgradeLevel();

        roll = GameUtils.randomBelow(100);
        amount = 0;
        quality = 0;
        nameIndex = 0;
        kind = 0;
        subKind = 0;
        extra = 0;
        bonus = 0;

        if (roll < 40) {
            roll = 4;
            kind = 2;
            subKind = 2;
        } else if (roll < 80) {
            roll = 5;
            amount = 200 + GameUtils.randomBelow(50);
        } else if (roll < 100) {
            // Over the values 80 to 99, roll % 3 yields 7 weapons, 6 armour and 7 accessories.
            roll = roll % 3;
            quality = GameUtils.randomBelow(100);
            nameIndex = GameUtils.randomBelow(prefixes.length);
            extra = 0;

            // Quality draws below 10 give 1, then 15 values each for 2 and 0, 25 for 3, 20 for 4,
            // 10 for 5 and the top 5 for 6, the only path here that reaches quality 6.
            if (quality < 10) {
                quality = 1;
            } else if (quality < 25) {
                quality = 2;
            } else if (quality < 40) {
                quality = 0;
            } else if (quality < 65) {
                quality = 3;
            } else if (quality < 85) {
                quality = 4;
            } else if (quality < 95) {
                quality = 5;
            } else if (quality < 100) {
                quality = 6;
            }
            switch (GameMain.instance.mapType) {
                case 1:
                case 5:
                    // Map types 1 and 5 call rollBaseKind, which ignores the 0 stored here; the
                    // other listed map types use fixed offsets 1 to 4, and any other map type
                    // leaves kind and subKind at 0.
                    qualityOffset = 0;
                    rollBaseKind();
                    break;
                case 2:
                    qualityOffset = 1;
                    rollOffsetKind();
                    break;
                case 3:
                    qualityOffset = 2;
                    rollOffsetKind();
                    break;
                case 4:
                    qualityOffset = 3;
                    rollOffsetKind();
                    break;
                case 6:
                    qualityOffset = 4;
                    rollOffsetKind();
                    break;
            }
        }
        if (roll == itemNames.length - 1) {//金币
            item.setIdentity(roll, amount, 2);
        } else {
            item.configure(quality, nameIndex, kind, roll, subKind, extra, 2);
        }
        // roll ends in 0 to 5 on every path, so battleResult.itemImages must hold at least six
        // entries for this lookup.
        item.icon = GameMain.instance.battleResult.itemImages[roll];
        return item;
    }

    /**
     * Reports whether every cell in the row for item.category is filled, stopping at the first
     * null. item must be non-null, and its category must be 0 to 4 to index a row.
     */
    public boolean isRowFull(UpgradeLevel item) {
        for (int i = 0; i < slotCount; i++) {
            //如果此slot没东西
            if (slots[item.category][i] == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores a new item. Categories 0 to 2 put the given object itself into the first empty cell;
     * 3 and 4 stack onto a matching level first and otherwise copy into a new cell; 5 turns into
     * gold. A full row drops the item without notice. Setting item to null only clears the local
     * reference.
     */
    public void addItem(UpgradeLevel item) {
        switch (item.category) {
            case categoryAll: // 0
            case categoryEquip: // 1
            case categoryGem: // 2
                if (!isRowFull(item) && (item != null)) {
                    for (int i = 0; i < slotCount; i++) {
                        //如果此slot没东西
                        if (slots[item.category][i] == null) {
                            slots[item.category][i] = item;
                            // delay 4 is set on every stored or stacked entry; the code that reads
                            // it is outside this class.
                            slots[item.category][i].delay = 4;
                            item = null;
                            break;
                        }
                    }

                }
                break;
            case categoryPotion: // 3
            case categoryMisc: // 4
                // Stacking is tried before looking for an empty cell, so a matching stack below
                // maxStack grows by one even when every cell of the row is filled.
                for (int i = 0; i < slotCount; i++) {
                    // 同种物品未达堆叠上限则叠加（先于空格子，格子满了也能叠）
                    if (slots[item.category][i] != null && (slots[item.category][i].level == item.level)
                            && (slots[item.category][i].stackCount < slots[item.category][i].maxStack)) {
                        slots[item.category][i].stackCount += 1;
                        slots[item.category][i].delay = 4;
                        return;
                    }
                }
                if (!isRowFull(item) && (item != null)) {
                    for (int i = 0; i < slotCount; i++) {
                        //如果此slot没东西
                        if (slots[item.category][i] == null) {
                            // A fresh object is stored, so the same source item can be added again
                            // and again, as addSampleItems does, without cells sharing one object.
                            slots[item.category][i] = new UpgradeLevel();
                            slots[item.category][i].configure(item.kind, item.slot, item.tier, item.category, item.level, item.index, item.delay);
                            slots[item.category][i].stackCount = 1;
                            slots[item.category][i].delay = 4;
                            item = null;
                            break;
                        }
                    }
                }
                break;
            // categoryMisc + 1 is a constant expression, so it is a legal case label; it equals 5,
            // the gold category.
            case categoryMisc + 1: //5 金币
                // Gold is added only if the new total stays within maxGold; otherwise nothing
                // changes, including delay, which is set to 3 only when the gold was taken.
                if ((GameMain.instance.player.gold + item.goldAmount) <= GameMain.instance.player.maxGold) {
                    GameMain.instance.player.addGold(item.goldAmount);
                    item.delay = 3;
                }
                break;
        }
    }

    /**
     * Pages through the records view, clamping page to 1..pageCount, which enterMode(modeRecords)
     * sets to 7.
     */
    public void handleRecordsKey(int code) {
        switch (code) {
            case -7:
            case 35:
                enterMode(modeRecords);
                mode = modeRoot;
                break;
            case -3: // 左方向键
            case 52:
            case -1:
            case 50:
                page--;
                if (page < 1) {
                    page = 1;
                }
                break;
            case -4: // 右方向键
            case 54:
            case -2: // 下
            case 56:
                page++;
                if (page > pageCount) {
                    page = pageCount;
                }
                break;
        }
    }

    /**
     * Moves through the task list, nine entries per page. With pageCount 2 from enterMode,
     * listCursor runs from 0 to 17; for example, listCursor 9 gives page 2. Confirm opens the
     * detail view for the current entry.
     */
    public void handleTaskListKey(int code) {
        int perPage = 9;
        switch (code) {
            case -7:
            case 35:
                enterMode(modeTaskList);
                listCursor = -1;
                mode = modeRoot;
                break;
            case -5: // 确认键
            case -6:
            case 53:
                mode = modeTaskDetail;
                break;
            case -1: // 上方向键
            case 50:
            case -3: // 左方向键
            case 52:
                if (0 < listCursor) {
                    listCursor--;
                }
                break;
            case -2: // 下方向键
            case 56:
            case -4: // 右方向键
            case 54:
                if (listCursor < perPage * pageCount - 1) {
                    listCursor++;
                }
                break;
        }

        page = 1 + listCursor / perPage;
    }

    public int scroll = 0;

    /**
     * Scrolls the task detail text. visibleRows = (132 - 2 * (fontHeight + 8) - 16) / fontHeight;
     * a font height of 16 gives 68 / 16 = 4 rows, and 10 rows of text then allow scroll 0 to (10 -
     * 1) / 4 = 2. The font height must stay at 33 or less, or visibleRows becomes 0 and the down
     * case divides by zero.
     */
    public void handleTaskDetailKey(int code) {
        int rowCount = GameUi.countRows(taskProgress, listCursor);
        int visibleRows = (132 - 2 * (GameCanvas.fontHeight + 8) - 8 - 8) / GameCanvas.fontHeight;

        switch (code) {
            case -7:
            case 35:
                // Leaving the detail view resets scroll, so the next task opens at its top.
                scroll = 0;
                mode = modeTaskList;
                break;
            case -2: // 下方向键
            case 56:
                if (scroll < (rowCount - 1) / visibleRows) {
                    scroll++;
                }
                break;
            case -1: // 上方向键
            case 50:
                if (0 < scroll) {
                    scroll--;
                }
                break;
        }
    }

    /**
     * Pages through the scroll view within 1..pageCount; left or back leaves it.
     */
    public void handleDetailKey(int code) {
        switch (code) {
            case -7:
            case 35:
            case -3: // 左方向键
            case 52:
                enterMode(modeScroll);
                mode = modeRoot;
                break;
            case -2: // 下
            case 56:
                page++;
                if (page > pageCount) {
                    page = pageCount;
                }
                break;
            case -1: // 上方向键
            case 50:
                page--;
                if (page < 1) {
                    page = 1;
                }
                break;
        }
    }

    /**
     * System menu. Up, down, left and right wrap menuIndex over five entries. Confirm on 0 leaves
     * the menu and then runs the top bar's close path; 1 saves player and game data and switches
     * GameUi.activeMode; 2 and 3 open sound and help; 4 replaces the current screen with a new
     * MenuScreen.
     */
    public void handleMenuKey(int code) {
        int menuCount = 5;
        switch (code) {
            case -7:
            case 35: // '#'
                mode = modeRoot;
                menuIndex = -1;
                break;
            case -5: // Center
            case -6:
            case 53: // '5'
                switch (menuIndex) {
                    case 0:
                        // Calls itself with 35 to return to root and then feeds 35 to
                        // handleMainKey, which closes the screen exactly as the back key on the
                        // top bar would.
                        handleMenuKey(35);
                        handleMainKey(35);
                        break;
                    case 1:
                        // The save calls run in this fixed order before the UI mode changes; the
                        // save banner is drawn by paint through GameUi.drawSavedBanner.
                        GameMain.instance.player.saveStats();
                        GameCanvas.instance.saveHeroInfo();
                        GameCanvas.instance.saveMapInfo();
                        GameCanvas.instance.saveItemUsed();
                        GameCanvas.instance.saveItemBox();
                        GameCanvas.instance.saveOverNote();
                        GameUi.activeMode = GameUi.MODE_ITEMS;
                        break;
                    case 2:
                        mode = modeSound;
                        break;
                    case 3:
                        mode = modeHelp;
                        break;
                    case 4:
                        GameCanvas.instance.menuScreen = new MenuScreen();
                        // The screen state is set after setScreen, on the new object that
                        // menuScreen now refers to.
                        GameCanvas.instance.setScreen(GameCanvas.instance.menuScreen);
                        GameCanvas.instance.menuScreen.screenState = GameCanvas.instance.menuScreen.MODE_MAIN;
                        break;
                }
                break;
            case -4: // 右方向键
            case 54:
            case -2: // 下方向键
            case 56: // '8'
                menuIndex++;
                menuIndex = (menuIndex + menuCount) % menuCount;
                break;
            case -3: // 左方向键
            case 52: // '4'
            case -1: // 上方向键
            case 50: // '2'
                menuIndex--;
                menuIndex = (menuIndex + menuCount) % menuCount;
                break;
        }
    }
    int helpPage = 0;

    /**
     * Wraps helpPage over the entries of GameUi.gameIntro; left and right wrap, for example from
     * page 0 left to length - 1. The array must not be empty, or the modulo divides by zero.
     */
    public void handleHelpKey(int code) {
        int length = GameUi.gameIntro.length;
        switch (code) {
            case -7:
            case 35: // '#'
                helpPage = 0;
                mode = modeMenu;
                break;
            case -4: // 右方向键
            case 54: // '6'
                helpPage++;
                helpPage = (helpPage + length) % length;
                break;
            case -3: // 左方向键
            case 52: // '4'
                helpPage--;
                helpPage = (helpPage + length) % length;
                break;
        }
    }

    /**
     * Toggles GameCanvas.soundMode between 0 and 1; with two values, up and down have the same
     * effect. The new mode is saved, playback stops, and mode 0 plays sound 1 as a sample while
     * mode 1 stays silent.
     */
    public void handleSoundKey(int code) {
        int sideCount = 2;
        switch (code) {
            case -7:
            case 35: // '#'
                mode = modeMenu;
                break;
            case -2: // 下方向键
            case 56: // '8'
                GameCanvas.instance.soundMode++;
                // Adding sideCount before the modulo keeps the value in 0..1 even after a
                // decrement from 0.
                GameCanvas.instance.soundMode = (GameCanvas.instance.soundMode + sideCount) % sideCount;
                GameCanvas.instance.saveSoundMode();
                GameCanvas.instance.soundPlayer.stopSound();
                switch (GameCanvas.instance.soundMode) {
                    case 0:
                        GameCanvas.instance.soundPlayer.playSound(1);
                        break;
                    case 1:
                        GameCanvas.instance.soundPlayer.stopSound();
                        break;
                }
                break;
            case -1: // 上方向键
            case 50: // '2'
                GameCanvas.instance.soundMode--;
                GameCanvas.instance.soundMode = (GameCanvas.instance.soundMode + sideCount) % sideCount;
                GameCanvas.instance.saveSoundMode();
                GameCanvas.instance.soundPlayer.stopSound();
                switch (GameCanvas.instance.soundMode) {
                    case 0:
                        GameCanvas.instance.soundPlayer.playSound(1);
                        break;
                    case 1:
                        GameCanvas.instance.soundPlayer.stopSound();
                        break;
                }
                break;
        }
    }

    /**
     * Resets the fields that belong to one sub-screen; modes without a case change nothing.
     * Callers use it both when entering a view and when leaving one, as the close paths do with
     * modeStats to clear statIndex. It does not change mode itself.
     */
    public void enterMode(int newMode) {
        switch (newMode) {
            case modeStats: {
                statIndex = -1;
            }
            break;
            case modeTabs: {
                tab = 0;
            }
            break;
            case modeGrid: {
                page = 1;
                pageCount = 3;
            }
            break;
            case modeItemMenu: {
                actionIndex = 0;
            }
            break;
            case modeRecords: {
                page = 1;
                pageCount = 7;
            }
            break;
            case modeTaskList: {
                page = 1;
                pageCount = 2;
                listCursor = 0;
            }
            break;
            case modeScroll: {
                page = 1;
                pageCount = 3;
            }
            break;
            case modeMenu: {
                menuIndex = 0;
            }
            break;
        }
    }

    /**
     * Nothing happens on key release; repeat suppression relies on GameCanvas.keyHeld in onKey
     * instead.
     */
    @Override
    public void onKeyRelease(int delta) {

    }

    /**
     * No per-tick work; scrolling text advances in paint instead.
     */
    public void onTick(int tick) {

    }

    public void onHide() {

    }

    /**
     * Draws the page for the current top tab and then the tab bar over it. In the item tab the
     * grid appears only in grid or popup mode, the popup over it, and in scene 3 the sale line
     * while a count is chosen, using cost / 10, the per-unit price handleCountKey pays unless the
     * category is 6.
     */
    public void paint() {
        switch (category) {
            case categoryAll:
                GameUi.drawStatusPanel(statIndex);
                break;
            case categoryEquip:
                GameUi.drawItemsPage(cursor, tab);
                if ((mode == modeGrid) || (mode == modeItemMenu)) {
                    drawGrid();
                }
                if (mode == modeItemMenu) {
                    drawActionMenu(actionIndex);
                }
                if (GameMain.instance.sceneId == 3 && selecting) {
                    // slots[tab][cursor] is not null here, because selecting is only set for a
                    // filled cell and is cleared when the cell empties.
                    GameUi.drawSellPrice(useCount, slots[tab][cursor].cost / 10);
                }
                GameUi.drawMaterialHintBanner();
                break;
            case categoryGem:
                GameUi.drawRecordsPage(page, pageCount);
                break;
            case categoryPotion:
                if (mode == modeTaskDetail) {
                    GameUi.drawTasksPage(true, listCursor, taskProgress, scroll);
                } else {
                    GameUi.drawTasksPage(false, listCursor, taskProgress, scroll);
                }
                break;
            case categoryMisc:
                if (mode == modeHelp) {
                    GameUi.drawHelpPage(helpPage);
                } else if (mode == modeSound) {
                    GameUi.drawSoundSettings();
                } else {
                    GameUi.drawSystemPage(menuIndex);
                }
                GameUi.drawSavedBanner();
                break;
        }
        GameUi.drawTabs(category);

    }

    /**
     * Draws the use, discard, cancel popup centred on the screen, three rows of 30 pixels. With a
     * 240 by 320 game area it starts at (60, 80) and is 120 wide; a font height of 16 gives a text
     * offset of (30 - 16) / 2 = 7 inside each row.
     */
    public void drawActionMenu(int actionIndex)
    {
        String[] tips = new String[]{"使用", "丢弃", "取消"};
        int tx = GameCanvas.gameWidth >> 2;
        int ty = GameCanvas.gameHeight >> 2;
        int tw = GameCanvas.gameWidth >> 1;
        int th = 30;
        int round = 5;
        int cx = GameCanvas.halfGameWidth;
        int y = ty + (th - GameCanvas.fontHeight) / 2;
        // Background box

        GameCanvas.graphics.setColor(0x000000);
        // The black backing box is 3 pixels larger on each side than the rows and 3 * 33 = 99
        // pixels tall.
        GameCanvas.graphics.fillRoundRect(tx - 3, ty - 3, tw + 7, 3 * (th + 3), round, round);
        //当前选项
        for (int i = 0; i < 3; i++) {
            // The selected row uses bright yellow, green and white; the others use darker tones,
            // so actionIndex is the only cue of selection.
            if (actionIndex == i) {
                GameUi.drawHighlightBox(0xFFFF00, 0x00FF00, tx, ty + i * th, tw, th);
                GameUi.drawOutlinedText(0xFFFFFF, 0xCCCC, tips[i], cx, y + i * th, Graphics.TOP | Graphics.HCENTER);
            } else {
                GameUi.drawHighlightBox(0x888800, 0x008800, tx, ty + i * th, tw, th);
                GameUi.drawOutlinedText(0xBDBEBE, 0x8888, tips[i], cx, y + i * th, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * Draws six equipment frames at fixed pixel positions, in the order of equipment indices 0 to
     * 5, with each equipped item's sprite chosen by its category and level. The highlight box is
     * 37 pixels square, set 5 left and 6 above the frame position.
     */
    public void drawSlots() {
        int[][] pos = new int[][]{
            {67, 50}, {104, 28}, {104, 70}, {159, 28}, {159, 70}, {194, 50}
        };
        // 依序画 6 个装备框
        for (int i = 0; i < 6; i++) {
            GameUi.drawSelectBox(pos[i][0], pos[i][1]);
            if (equipped[i] != null) {
                GameUtils.drawImageClipped(images[equipped[i].category],
                        pos[i][0], pos[i][1],
                        frameRects[equipped[i].category][equipped[i].level][2],
                        frameRects[equipped[i].category][equipped[i].level][3],
                        frameRects[equipped[i].category][equipped[i].level][4],
                        frameRects[equipped[i].category][equipped[i].level][5], 0);
            }
        }
        if (slot != -1) {
            int x = pos[slot][0] - 5;
            int y = pos[slot][1] - 6;
            int border = 1;
            GameUi.drawHighlightBox(0xA57C52, 0x603913, x, y, 35 + 2 * border, 35 + 2 * border);
        }
    }

    /**
     * Draws one page of the grid: three cells stacked vertically for the current tab. spacing 35
     * times 3 gives 105, so pad is (128 - 105) / 4 = 5 with integer division and each row is 40
     * pixels down from the last. Page 2 shows cells 3 to 5 and page 6 shows 15 to 17, the last of
     * the 18.
     */
    public void drawGrid() //bag
    {

        int x0 = (GameUi.originX + 4);
        int yOffset = 17 + 4;
        int y0 = GameUi.originY + yOffset;
        int cols = 3;
        int spacing = 35;
        int totalW = cols * spacing;
        int areaH = 128;
        int pad = (areaH - totalW) / 4;
        int pitch = pad + spacing;
        int rows = cols;
        int pages = 1;
        for (int r = 0; r < rows * pages; r++) {
            int px = x0 - 1;
            int py = y0 + pad + r * pitch - 1;

            int cat = tab;
            // Because page is 1 + cursor / 3, the cell under the cursor always falls on the page
            // drawn.
            int idx = r + (page - 1) * rows * pages;
            // The category check skips entries whose category differs from the row they sit in.
            if (slots[cat][idx] != null && slots[cat][idx].category == tab) {
                GameUtils.drawImageClipped(images[slots[cat][idx].category],
                        px + 5, py + 5,
                        frameRects[slots[cat][idx].category][slots[cat][idx].level][2],
                        frameRects[slots[cat][idx].category][slots[cat][idx].level][3],
                        frameRects[slots[cat][idx].category][slots[cat][idx].level][4],
                        frameRects[slots[cat][idx].category][slots[cat][idx].level][5], 0);
                // state 1 marks an equipped item, drawn with GameUi.images[23] near the icon's
                // lower right.
                if (slots[cat][idx].state == 1) {
                    GameUtils.drawImage(GameUi.images[23], px + 5 + 17, py + 5 + 14, 0);
                }
                // Only the cell under the cursor gets scrolling text; the others draw their text
                // at a fixed position.
                if (idx == cursor) {
                    drawItemInfo(slots[cat][idx], pad + r * pitch, true);
                } else {
                    drawItemInfo(slots[cat][idx], pad + r * pitch, false);
                }
            }

            // 可堆叠物品在图标上画数量
            if (slots[cat][idx] != null && slots[cat][idx].category > 2) {
                GameCanvas.graphics.setColor(0x00AA00);
                px += 3 + 17;
                py += 3 + 19;
                int w = 15, h = 12;
                GameCanvas.graphics.setColor(0x000000);
                GameCanvas.graphics.fillRoundRect(px, py, w, h, 5, 5);

                GameCanvas.graphics.setColor(0x9C8C73);
                GameCanvas.graphics.fillRoundRect(px + 1, py + 1, w - 2, h - 2, 5, 5);

                drawCount(slots[cat][idx].stackCount, px + 2, py + 2);
            }
        }

        // 右侧翻页指示
        int px2 = GameUi.originX + areaH - 12 + 4;
        int py2 = y0 + 1 * pitch - 4;
        // The page total passed is slotCount / 3, which is 6 for 18 cells.
        GameUi.drawPageIndicator(px2, py2, page, slotCount / 3);
    }

    /**
     * Draws a count as tens and ones, 6 pixels apart; 7 draws 0 and 7. Counts of 100 or more pass
     * a tens value above 9 to GameUi.drawNumber.
     */
    public void drawCount(int enabled, int x, int y) {
        int d1 = enabled / 10;
        int d0 = enabled % 10;
        GameUi.drawNumber(d1, x + 0, y + 0);
        GameUi.drawNumber(d0, x + 0 + 6, y + 0);
    }

    /**
     * Returns the display name and, as a side effect, stores its text and outline colours in row 0
     * of the player's messageColors, so callers read those colours after this call. Equipment
     * names join the quality word, the affix word when kind is not 0, and the base name; gold
     * shows its amount. Other categories return null.
     */
    public String getItemName(UpgradeLevel item) {
        String name = null;
        switch (item.category) {
            case 0: // 装备
            case 1:
            case 2:
                name = new StringBuffer().append(qualityNames[item.kind]).append(prefixes[(item.kind == 0) ? 0 : item.slot]).append(itemNames[item.category][item.level]).toString();
                break;
            case 3: // 消耗
            case 4: // 杂物
                name = itemNames[item.category][item.level];
                break;
            case 5: // 金币
                name = new StringBuffer().append(item.goldAmount).append("金币").toString();
                break;
        }
        // Non-equipment names use grey on white, gold uses yellow, and equipment takes the outline
        // colour from its quality in the switch below.
        int ncolor = 0x555555;
        int nbg = 0xFFFFFF;
        if (item.category < 3) {
            switch (item.kind) { //品質
                case 0:
                    ncolor = 0x555555;
                    nbg = 0xFFFFFF;
                    break;
                case 1:
                case 2:
                    ncolor = 0x555555;
                    nbg = 0xBDBEBE;
                    break;
                case 3:
                    ncolor = 0x555555;
                    nbg = 0x03C25B;
                    break;
                case 4:
                    ncolor = 0x555555;
                    nbg = 0x0B38CF;
                    break;
                case 5:
                    ncolor = 0x555555;
                    nbg = 0xCD0EF1;
                    break;
                case 6:
                    ncolor = 0x555555;
                    nbg = 0xF57804;
                    break;
            }
        } else if (item.category == 5) {
            ncolor = 0x555555;
            nbg = 0xDDDD00;
        }
        GameMain.instance.player.messageColors[0][0] = ncolor;
        GameMain.instance.player.messageColors[0][1] = nbg;
        return name;
    }

    /**
     * Draws one grid row's name and stat text, clipped to the text column, and restores the full
     * clip after. The selected row scrolls through infoColumn; other rows start at infoX. rowY is
     * the row's vertical offset from infoY.
     */
    public void drawItemInfo(UpgradeLevel item, int rowY, boolean selected) {
        String name = null;
        String status = null;

        int ncolor = 0x555555, nbg = 0xFFFFFF, scolor = 0x555555, sbg = 0xFFFFFF;
        switch (item.category) {
            case 0: //武器
                name = new StringBuffer().append(qualityNames[item.kind]).append(prefixes[(item.kind == 0) ? 0 : item.slot]).append(itemNames[item.category][item.level]).toString();
                status = new StringBuffer().append(" +").append(item.attackBonus).append("攻击力").toString();
                break;
            case 1: //防具
                name = new StringBuffer().append(qualityNames[item.kind]).append(prefixes[(item.kind == 0) ? 0 : item.slot]).append(itemNames[item.category][item.level]).toString();
                status = new StringBuffer().append(" +").append(item.hpRestore).append("生命").toString();
                // The life text set just above is replaced in both branches: armour levels 5 to 9
                // show attack and all other armour levels show defence.
                if ((item.level >= 5) && (item.level <= 9)) {
                    status = new StringBuffer().append(" +").append(item.attackBonus).append("攻击力").toString();
                } else {
                    status = new StringBuffer().append(" +").append(item.defenseBonus).append("防御力").toString();
                }
                break;
            case 2: //饰品
                name = new StringBuffer().append(qualityNames[item.kind]).append(prefixes[(item.kind == 0) ? 0 : item.slot]).append(itemNames[item.category][item.level]).toString();
                if (item.level < 5) {
                    status = new StringBuffer().append(" +").append(item.extraE).append("命中率").toString();
                } else {
                    status = new StringBuffer().append(" +").append(item.extraA).append("暴击率").toString();
                }
                break;
            case 3: //消耗品
                name = itemNames[item.category][item.level];
                switch (item.level) {
                    case 0:
                    case 2:
                    case 4:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        // Health and mana consumables are told apart by the same level groups as
                        // consumeItem and colour their name green or blue to match.
                        status = new StringBuffer().append("+").append(item.hpRestore).append("生命").toString();
                        ncolor = 0x3DAE05;
                        break;
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        status = new StringBuffer().append("+").append(item.mpRestore).append("魔法").toString();
                        ncolor = 0x0689C8;
                        break;
                }
                break;
            case 4: //杂物
                name = itemNames[item.category][item.level];
                status = "";
                ncolor = 0xDD00DD;
                break;
        }
        //设置品质颜色
        if (item.category < 3) {
            switch (item.kind) { //品質
                case 0:
                    ncolor = 0x555555;
                    nbg = 0xFFFFFF;
                    break;
                case 1:
                case 2:
                    ncolor = 0x555555;
                    nbg = 0xBDBEBE;
                    break;
                case 3:
                    ncolor = 0x555555;
                    nbg = 0x03C25B;
                    break;
                case 4:
                    ncolor = 0x555555;
                    nbg = 0x0B38CF;
                    break;
                case 5:
                    ncolor = 0x555555;
                    nbg = 0xCD0EF1;
                    break;
                case 6:
                    ncolor = 0x555555;
                    nbg = 0xF57804;
                    break;
            }
        }
        if (item.category < 3) {
            // An affix is appended only for items with a nonzero quality and a nonzero affix
            // index, matching the name, which also drops the affix word when kind is 0.
            if ((item.kind != 0) && (item.slot != 0)) {
                // 附加属性
                switch (item.slot) {
                    case 1:
                        status = new StringBuffer().append(status).append(" +").append(item.slotA).append("力量").toString();
                        break;
                    case 2:
                        status = new StringBuffer().append(status).append(" +").append(item.slotB).append("体质").toString();
                        break;
                    case 3:
                        status = new StringBuffer().append(status).append(" +").append(item.slotC).append("智力").toString();
                        break;
                    case 4:
                        status = new StringBuffer().append(status).append(" +").append(item.extraC).append("灵巧").toString();
                        break;
                    case 5:
                        status = new StringBuffer().append(status).append(" +").append(item.slotD).append("敏捷").toString();
                        break;
                    case 6:
                        status = new StringBuffer().append(status).append(" +").append(item.extraA).append("暴击").toString();
                        break;
                    case 7:
                        status = new StringBuffer().append(status).append(" +").append(item.extraE).append("命中").toString();
                        break;
                }
            }
        }

        int nameW = GameCanvas.font.stringWidth(name);
        int statusW = GameCanvas.font.stringWidth(status);
        infoWidth = 75;

        // 选中行的文字滚动，滚出后从右侧重新开始
        if ((nameW + statusW + (infoColumn)) < infoX) {
            if (selected) {
                infoColumn = infoX + infoWidth;
            }
        }
        if (selected) {
            infoColumn += inc;
        }
        //绘图
        if (selected) {
            // The clip is one row tall at the row's offset, so the long moving text never spills
            // into neighbouring rows.
            GameUtils.setClip(infoX, infoY + rowY, infoWidth, lineHeight);
            GameUi.drawOutlinedText(ncolor, nbg, name, infoColumn, infoY + rowY, 0);
            GameUi.drawOutlinedText(scolor, sbg, status, infoColumn + nameW, infoY + rowY, 0);
        } else {
            GameUtils.setClip(infoX, infoY + rowY, infoWidth, lineHeight);
            GameUi.drawOutlinedText(ncolor, nbg, name, infoX, infoY + rowY, 0);
            GameUi.drawOutlinedText(scolor, sbg, status, infoX + nameW, infoY + rowY, 0);
        }
        GameUtils.setClip(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
    }

    /**
     * Draws a single scrolling line for a shop item at infoY with the price appended. Unlike
     * drawItemInfo it advances infoColumn on every call, and its clip width is infoWidth, which
     * stays 0 until drawItemInfo has run once. Nothing is drawn while Guard.isBlocked() returns
     * true.
     */
    public void drawShopEntry(UpgradeLevel item) {
        if (Guard.isBlocked()) {
            return;
        }

        String name = null, status = null;
        int ncolor = 0x555555, nbg = 0xFFFFFF, scolor = 0x555555, sbg = 0xFFFFFF;
        switch (item.category) {
            case 0: //武器
                name = new StringBuffer().append(qualityNames[item.kind]).append(prefixes[(item.kind == 0) ? 0 : item.slot]).append(itemNames[item.category][item.level]).toString();
                status = new StringBuffer().append(" +").append(item.attackBonus).append("攻击力").toString();
                break;
            case 1: //防具
                name = new StringBuffer().append(qualityNames[item.kind]).append(prefixes[(item.kind == 0) ? 0 : item.slot]).append(itemNames[item.category][item.level]).toString();
                status = new StringBuffer().append(" +").append(item.hpRestore).append("生命").toString();
                if ((item.level >= 5) && (item.level <= 9)) {
                    status = new StringBuffer().append(" +").append(item.attackBonus).append("攻击力").toString();
                } else {
                    status = new StringBuffer().append(" +").append(item.defenseBonus).append("防御力").toString();
                }
                break;
            case 2: //饰品
                name = new StringBuffer().append(qualityNames[item.kind]).append(prefixes[(item.kind == 0) ? 0 : item.slot]).append(itemNames[item.category][item.level]).toString();
                if (item.level < 5) {
                    status = new StringBuffer().append(" +").append(item.extraE).append("命中率").toString();
                } else {
                    status = new StringBuffer().append(" +").append(item.extraA).append("暴击率").toString();
                }
                break;
            case 3: //消耗品
                name = itemNames[item.category][item.level];
                switch (item.level) {
                    case 0:
                    case 2:
                    case 4:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        status = new StringBuffer().append("+").append(item.hpRestore).append("生命").toString();
                        ncolor = 0x3DAE05;
                        break;
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        status = new StringBuffer().append("+").append(item.mpRestore).append("魔法").toString();
                        ncolor = 0x0689C8;
                        break;
                }
                break;
            case 4: //杂物
                name = itemNames[item.category][item.level];
                status = "";
                ncolor = 0xDD00DD;
                break;
        }
        //设置品质颜色
        if (item.category < 3) {
            switch (item.kind) { //品質
                case 0:
                    ncolor = 0x555555;
                    nbg = 0xFFFFFF;
                    break;
                case 1:
                case 2:
                    ncolor = 0x555555;
                    nbg = 0xBDBEBE;
                    break;
                case 3:
                    ncolor = 0x555555;
                    nbg = 0x03C25B;
                    break;
                case 4:
                    ncolor = 0x555555;
                    nbg = 0x0B38CF;
                    break;
                case 5:
                    ncolor = 0x555555;
                    nbg = 0xCD0EF1;
                    break;
                case 6:
                    ncolor = 0x555555;
                    nbg = 0xF57804;
                    break;
            }
        }
        if (item.category < 3) {
            if ((item.kind != 0) && (item.slot != 0)) {
                // 附加属性
                switch (item.slot) {
                    case 1:
                        status = new StringBuffer().append(status).append(" +").append(item.slotA).append("力量").toString();
                        break;
                    case 2:
                        status = new StringBuffer().append(status).append(" +").append(item.slotB).append("体质").toString();
                        break;
                    case 3:
                        status = new StringBuffer().append(status).append(" +").append(item.slotC).append("智力").toString();
                        break;
                    case 4:
                        status = new StringBuffer().append(status).append(" +").append(item.extraC).append("灵巧").toString();
                        break;
                    case 5:
                        status = new StringBuffer().append(status).append(" +").append(item.slotD).append("敏捷").toString();
                        break;
                    case 6:
                        status = new StringBuffer().append(status).append(" +").append(item.extraA).append("暴击").toString();
                        break;
                    case 7:
                        status = new StringBuffer().append(status).append(" +").append(item.extraE).append("命中").toString();
                        break;
                }
            }
        }

        String price = " 价格:" + item.cost + "金币";
        int nameW = GameCanvas.font.stringWidth(name);
        int statusW = GameCanvas.font.stringWidth(status + price);

        // The reset test includes the price text in statusW, so the whole line scrolls out before
        // it restarts.
        if ((nameW + statusW + (infoColumn)) < infoX) {
            infoColumn = infoX + infoWidth;
        } else {
            infoColumn += inc;
        }

        //绘图
        GameUtils.setClip(infoX, infoY, infoWidth, lineHeight);
        GameUi.drawOutlinedText(ncolor, nbg, name, infoColumn, infoY, 0);
        GameUi.drawOutlinedText(scolor, sbg, status + price, infoColumn + nameW, infoY, 0);
        GameUtils.setClip(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);

    }

    /**
     * Draws a three-line description at (x, y): price, then name, then function text, one font
     * height apart. When the equipment shop's bulkMode is on, the price is cost times bulkFactor
     * and the labels change.
     */
    public void drawItemDetail(UpgradeLevel item, int x, int y) {
        String name = null, status = null;
        int ncolor = 0x555555, nbg = 0xFFFFFF, scolor = 0x555555, sbg = 0xFFFFFF;
        switch (item.category) {
            case 0: //武器
                name = new StringBuffer().append(qualityNames[item.kind]).append(prefixes[(item.kind == 0) ? 0 : item.slot]).append(itemNames[item.category][item.level]).toString();
                status = new StringBuffer().append(" +").append(item.attackBonus).append("攻击力").toString();
                break;
            case 1: //防具
                name = new StringBuffer().append(qualityNames[item.kind]).append(prefixes[(item.kind == 0) ? 0 : item.slot]).append(itemNames[item.category][item.level]).toString();
                status = new StringBuffer().append(" +").append(item.hpRestore).append("生命").toString();
                if ((item.level >= 5) && (item.level <= 9)) {
                    status = new StringBuffer().append(" +").append(item.attackBonus).append("攻击力").toString();
                } else {
                    status = new StringBuffer().append(" +").append(item.defenseBonus).append("防御力").toString();
                }
                break;
            case 2: //饰品
                name = new StringBuffer().append(qualityNames[item.kind]).append(prefixes[(item.kind == 0) ? 0 : item.slot]).append(itemNames[item.category][item.level]).toString();
                if (item.level < 5) {
                    status = new StringBuffer().append(" +").append(item.extraE).append("命中率").toString();
                } else {
                    status = new StringBuffer().append(" +").append(item.extraA).append("暴击率").toString();
                }
                break;
            case 3: //消耗品
                name = itemNames[item.category][item.level];
                switch (item.level) {
                    case 0:
                    case 2:
                    case 4:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        status = new StringBuffer().append("+").append(item.hpRestore).append("生命").toString();
                        ncolor = 0x3DAE05;
                        break;
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        status = new StringBuffer().append("+").append(item.mpRestore).append("魔法").toString();
                        ncolor = 0x0689C8;
                        break;
                }
                break;
            case 4: //杂物
                name = itemNames[item.category][item.level];
                status = "";
                ncolor = 0xDD00DD;
                break;
        }
        //设置品质颜色
        if (item.category < 3) {
            switch (item.kind) { //品質
                case 0:
                    ncolor = 0x555555;
                    nbg = 0xFFFFFF;
                    break;
                case 1:
                case 2:
                    ncolor = 0x555555;
                    nbg = 0xBDBEBE;
                    break;
                case 3:
                    ncolor = 0x555555;
                    nbg = 0x03C25B;
                    break;
                case 4:
                    ncolor = 0x555555;
                    nbg = 0x0B38CF;
                    break;
                case 5:
                    ncolor = 0x555555;
                    nbg = 0xCD0EF1;
                    break;
                case 6:
                    ncolor = 0x555555;
                    nbg = 0xF57804;
                    break;
            }
        }
        if (item.category < 3) {
            if ((item.kind != 0) && (item.slot != 0)) {
                // 附加属性
                switch (item.slot) {
                    case 1:
                        status = new StringBuffer().append(status).append(" +").append(item.slotA).append("力量").toString();
                        break;
                    case 2:
                        status = new StringBuffer().append(status).append(" +").append(item.slotB).append("体质").toString();
                        break;
                    case 3:
                        status = new StringBuffer().append(status).append(" +").append(item.slotC).append("智力").toString();
                        break;
                    case 4:
                        status = new StringBuffer().append(status).append(" +").append(item.extraC).append("灵巧").toString();
                        break;
                    case 5:
                        status = new StringBuffer().append(status).append(" +").append(item.slotD).append("敏捷").toString();
                        break;
                    case 6:
                        status = new StringBuffer().append(status).append(" +").append(item.extraA).append("暴击").toString();
                        break;
                    case 7:
                        status = new StringBuffer().append(status).append(" +").append(item.extraE).append("命中").toString();
                        break;
                }
            }
        }

        // The name is drawn in its own colours right after the label, offset by the label's
        // measured width, so the label and name stay on one line whatever the font.
        if (GameMain.instance.equipmentShop.bulkMode) {
            GameUi.drawOutlinedText(0, 0xffffff, "价格：" + item.cost * GameMain.instance.equipmentShop.bulkFactor + "金币", x, y, 0);
            GameUi.drawOutlinedText(0, 0xffffff, "基础名称：", x, y + GameCanvas.fontHeight, 0);
            GameUi.drawOutlinedText(ncolor, nbg, name, x + GameCanvas.font.stringWidth("基础名称："), y + GameCanvas.fontHeight, 0);
            GameUi.drawOutlinedText(0, 0xffffff, "基础功能：" + status, x, y + GameCanvas.fontHeight * 2, 0);
        } else {//普通显示
            GameUi.drawOutlinedText(0, 0xffffff, "价格：" + item.cost + "金币", x, y, 0);
            GameUi.drawOutlinedText(0, 0xffffff, "名称：", x, y + GameCanvas.fontHeight, 0);
            GameUi.drawOutlinedText(ncolor, nbg, name, x + GameCanvas.font.stringWidth("名称："), y + GameCanvas.fontHeight, 0);
            GameUi.drawOutlinedText(0, 0xffffff, "功能：" + status, x, y + GameCanvas.fontHeight * 2, 0);
        }
    }

    /**
     * Draws only the base name, without quality or affix, centred on x and 20 pixels above y; gold
     * shows its amount on yellow and equipment takes its quality colour.
     */
    public void drawItemLabel(UpgradeLevel item, int x, int y) {
        String name = "";
        int ncolor = 0x555555;
        int nbg = 0xFFFFFF; //白
        switch (item.category) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                name = itemNames[item.category][item.level];
                break;
            case 5: // 金币
                name = new StringBuffer().append(item.goldAmount).append("金币").toString();
                ncolor = 0x555555;
                nbg = 0xDDDD00;
                break;
        }

        if (item.category < 3) {
            switch (item.kind) { //品質
                case 0:
                    ncolor = 0x555555;
                    nbg = 0xFFFFFF; //白
                    break;
                case 1:
                case 2:
                    ncolor = 0x555555;
                    nbg = 0xBDBEBE;
                    break;
                case 3:
                    ncolor = 0x555555;
                    nbg = 0x03C25B;
                    break;
                case 4:
                    ncolor = 0x555555;
                    nbg = 0x0B38CF;
                    break;
                case 5:
                    ncolor = 0x555555;
                    nbg = 0xCD0EF1;
                    break;
                case 6:
                    ncolor = 0x555555;
                    nbg = 0xF57804;
                    break;
            }
        }
        GameUi.drawOutlinedText(ncolor, nbg, name, x - GameCanvas.font.stringWidth(name) / 2, y - 20, 0);
    }

    /**
     * Releases GameUi's images and then this screen's item sheets; enter reloads the sheets
     * through loadImages.
     */
    public void release() {
        GameUi.releaseImages();
        releaseImages();
    }
}
