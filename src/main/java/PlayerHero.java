/*
 * Holds one hero's stats, position and action state, and runs its behaviour each tick. handleKey
 * turns input into movement or into the start of an attack, skill or potion by switching state.
 * updateState then advances the active state and draws the current frame: the state picks a row of
 * animTable, the facing picks the animation in that row, and each animation frame lists sprite
 * parts from frameParts that drawFrame clips out of heroImages. Most stat, skill and combat
 * methods read and write the hero through GameMain.instance.player instead of this, and
 * stage-specific events go through GameMain.instance.stageFlow. Sprite sheets for an action are
 * loaded when it starts and released when the hero returns to idle, while the add* methods keep
 * the derived stats in step with the attributes they come from.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Image;

public class PlayerHero {
    /**
     * Three HUD slots: loadHudImages fills slots 1 and 2 from the SkillShow and SkillShowWord
     * resources, and clearHudImages and clearSkillImages set all of them back to null.
     */
    public Image[] hudImages = new Image[3];
    /**
     * Current action. The methods below branch on its raw number: 0 idle, 1 walking, 3 and 4 the
     * two alternating attack stances, 5 the combo finisher, 6 hurt, 7 dash, 8 heal, 9 MP potion,
     * 10 teleport, 11 fire, 12 HP potion and 13 dead. State 2 has an animation row, but
     * updateState only draws it.
     */
    public int state;
    public final int stateIdle;
    public final int stateMoveLeft;
    public final int stateMoveRight;
    public final int stateMoveUp;
    public final int stateMoveDown;
    public final int stateHurt;
    public final int skill1State;
    public final int skill2State;
    public final int skill3State;
    public final int skill4State;
    public final int skill5State;
    public final int skill6State;
    public final int skill7State;
    public final int stateDead;
    /**
     * The popupCount slots of damagePopups form a ring: updateHurt writes at popupIndex and wraps
     * it to 0 after slot 4, so the sixth hit overwrites the first popup.
     */
    public int popupCount;
    ConditionalRect[] damagePopups;
    public int popupIndex;
    /**
     * Sprite sheets indexed by the first column of frameParts: slot 0 holds Hero_Stand&Move, 1
     * Hero_Attack, 2 Hero_BeAtt, 3 HeroSkill, 4 HeroSkills, 5 Hero_Fire and 6 HeroDead, as
     * assigned by the loaders below. A slot must be loaded before drawFrame uses a part that
     * refers to it.
     */
    private Image[] heroImages;
    /**
     * Index into the current animation's frame list. Most update methods take it modulo frameCount
     * before use, so a frame left over from a longer animation cannot run past the end of a
     * shorter one.
     */
    public int frame;
    /**
     * Direction 0 up, 1 down, 2 left, 3 right, matching the facing* fields. It is the column of
     * animTable and also steers moveForward, moveBackward, updateDashMove and drawRangeRect.
     */
    public int facing;
    public int posX;
    public int posY;
    public int facingUp;
    public int facingDown;
    public int facingLeft;
    public int facingRight;
    public int collisionMargin;
    /**
     * Pixels moved per walking key press and per dash step in three of the four directions.
     */
    public int moveStep;
    public int walkCounter;
    public int attackCounter;
    public int idleCounter;
    public int hitCounter;
    public int flashCounter;
    public int blinkCounter;
    public int blinkTimer;
    public int blinkInterval;
    public int shakeTimer;
    public boolean pickupPending;
    public int baseStat;
    public int strength;
    public int vitality;
    public int intelligence;
    public int agility;
    public int luck;
    /**
     * Experience needed for the next level, 40 + 20 × level; gainExp recomputes it at the start of
     * every call.
     */
    public int expToNext;
    public int exp;
    /**
     * Unspent attribute points; each level-up in gainExp grants 3.
     */
    public int statPoints;
    public int maxHp;
    public int maxMp;
    public int hp;
    public int mp;
    /**
     * HP that healHp restores. updateHealSkill sets it to 50 + 10 × level before casting, while
     * the HP potion heals by whatever value it holds at that moment.
     */
    public int healAmount;
    /**
     * Damage of the current hit: takeDamage sets it, updateHurt copies it into a popup, and
     * takeDamage then resets it to 0.
     */
    public int damageTaken;
    public int mpRecovery;
    /**
     * MP price of the skill being attempted; each skill's start branch writes it just before
     * canCastSkill and spendMp read it.
     */
    public int skillCost;
    /**
     * Damage of the active skill, set by computeDashDamage or computeFireDamage and cleared to 0
     * whenever advanceFrame ends a non-idle state.
     */
    public int skillDamage;
    public int attack;
    public int defense;
    public int magicAttack;
    public int magicDefense;
    public int speed;
    public int critical;
    public int stock;
    public int level;
    public int gold;
    /**
     * Upper bound that addGold clamps to.
     */
    public final int maxGold;
    /**
     * Index into rankNames and rankDefenseBonus, 0 to 7. handleKey also compares it against fixed
     * levels to unlock skill and potion keys.
     */
    public int rank;
    public String[] rankNames;
    /**
     * Defense that updateRank adds when the hero moves to the rank at the same index.
     */
    public int[] rankDefenseBonus;
    public int honor;
    /**
     * Rank r covers honor above honorThresholds[r] up to and including honorThresholds[r + 1], so
     * 150 is still rank 0 and 151 is rank 1. The last entry also caps addHonor.
     */
    public int[] honorThresholds;
    /**
     * Snapshot written by saveStats and read back by restoreStats. The slot order (0 stock, 1
     * level … 22 statPoints) is shared by both methods, so they must change together.
     */
    public int[] savedStats;
    /**
     * True only after an updateRank call that actually changed the rank.
     */
    public boolean rankChanged;
    ItemData mapData;
    public boolean teleportFinished;
    /**
     * Set to 7 when the combo finisher reaches frame 3 with comboReady set.
     */
    public int comboBonus;
    public boolean comboReady;
    private boolean attackToggle;
    public boolean hurting;
    public int messageCount;
    /**
     * The four most recent pickup messages, newest at index 0. addGainedItem shifts them down and
     * drops the oldest.
     */
    public String[] messages;
    public int messageStart;
    final int messageDuration;
    public int messageTimer;
    /**
     * Two colour values per message slot, shifted along with the messages.
     */
    int[][] messageColors;
    /**
     * Last key passed to handleKey. clearKey zeroes it only when the released key matches, so
     * releasing an older key does not cancel a newer one.
     */
    int currentKey;
    int comboSize;
    /**
     * Attack presses of the current combo, filled with 53 from slot 0 upward. comboIndex is the
     * last filled slot, or −1 when the combo is empty.
     */
    int[] comboKeys;
    int comboIndex;
    /**
     * Value comboTimer is reset to on each recorded attack press. handleKey clears the combo once
     * comboTimer has dropped below 0.
     */
    final int comboResetDelay;
    public int comboTimer;
    private Image shadowImage;
    // animation index per state and facing
    private int[][] animTable;
    private byte effectFrame;
    private byte effectLength;
    // each row: image index, source x, source y, width, height, offset x, offset y
    private int[][] frameParts;
    // per animation and frame: part indices, each list ended by -1
    private int[][][] animFrames;


    /**
     * Builds the fixed animation and rank tables and the starting values, places the hero at (104,
     * 104) and calls resetStats. resetStats reads GameCanvas.instance, so the canvas must exist
     * before a hero is constructed.
     */
    public PlayerHero() {
        this.stateIdle = 0;
        this.stateMoveLeft = 1;
        this.stateMoveRight = 2;
        this.stateMoveUp = 3;
        this.stateMoveDown = 4;
        this.stateHurt = 5;
        this.skill1State = 6;
        this.skill2State = 7;
        this.skill3State = 8;
        this.skill4State = 9;
        this.skill5State = 10;
        this.skill6State = 11;
        this.skill7State = 12;
        this.stateDead = 13;
        this.popupCount = 5;
        this.damagePopups = new ConditionalRect[this.popupCount];
        this.popupIndex = 0;
        this.heroImages = new Image[7];
        this.posX = 0;
        this.posY = 0;
        this.facingUp = 0;
        this.facingDown = 1;
        this.facingLeft = 2;
        this.facingRight = 3;
        this.collisionMargin = 4;
        this.moveStep = 8;
        this.blinkTimer = 0;
        this.blinkInterval = 15;
        this.shakeTimer = 0;
        this.pickupPending = false;
        this.maxGold = 9999999;
        this.rankNames = new String[]{"\u5e73\u6c11", "\u52cb\u7235", "\u7537\u7235", "\u5b50\u7235", "\u4f2f\u7235",
                "\u4faf\u7235", "\u516c\u7235", "\u738b\u7235"};
        this.rankDefenseBonus = new int[]{0, 2, 3, 3, 2, 2, 3, 5};
        // Nine bounds for eight ranks: entry i is the highest honor of rank i − 1.
        this.honorThresholds = new int[]{0, 150, 300, 600, 1200, 2400, 4800, 9600, 10400};
        // One slot for each of the 23 values saveStats copies.
        this.savedStats = new int[23];
        this.rankChanged = false;
        this.teleportFinished = false;
        this.comboBonus = 0;
        this.comboReady = false;
        this.attackToggle = true;
        this.hurting = false;
        this.messageCount = 4;
        this.messages = new String[this.messageCount];
        this.messageStart = 0;
        this.messageDuration = 30;
        this.messageTimer = 0;
        this.messageColors = new int[this.messageCount][2];
        this.currentKey = 0;
        this.comboSize = 5;
        this.comboKeys = new int[this.comboSize];
        this.comboIndex = -1;
        this.comboResetDelay = 6;
        // The timer starts full, so the handleKey expiry test (comboTimer < 0) does not fire on
        // the first press.
        this.comboTimer = this.comboResetDelay;
        this.shadowImage = null;
        // One row per state, one column per facing. Rows 8 to 12 use a single animation for every
        // facing, and row 12 shares row 8's, so the HP potion looks like the heal. Row 13 reuses
        // animation 38 for facing right. Apart from the mirroring drawFrame applies for facing 3,
        // those actions look alike in every direction.
        this.animTable = new int[][]{{0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15}, {16, 17, 18, 19},
                {20, 21, 22, 23}, {24, 25, 26, 27}, {28, 29, 30, 31}, {32, 32, 32, 32}, {33, 33, 33, 33},
                {34, 34, 34, 34}, {35, 35, 35, 35}, {32, 32, 32, 32}, {36, 37, 38, 38}};
        this.effectFrame = 0;
        this.effectLength = 10;
        // Row 0, for example, cuts the 45×33 region at (78, 34) of heroImages[0] and draws it with
        // its top-left corner at (x − 12, y − 28). The offsets therefore place each part relative
        // to the hero's (x, y).
        this.frameParts = new int[][]{{0, 78, 34, 45, 33, -12, -28}, {0, 78, 99, 45, 32, -12, -27}, {0, 0, 34, 44, 31, -31, -26},
                {0, 0, 99, 44, 30, -31, -25}, {0, 46, 34, 30, 34, -20, -30}, {0, 48, 101, 30, 34, -20, -29},
                {0, 46, 34, 30, 34, -20, -30}, {0, 48, 101, 30, 34, -20, -29}, {0, 78, 34, 45, 33, -12, -28},
                {0, 78, 3, 46, 31, -12, -26}, {0, 78, 34, 45, 33, -12, -28}, {0, 78, 67, 45, 32, -12, -27},
                {0, 0, 34, 44, 31, -31, -26}, {0, 0, 0, 45, 34, -32, -27}, {0, 0, 34, 44, 31, -31, -26},
                {0, 0, 65, 44, 34, -31, -27}, {0, 46, 34, 30, 34, -20, -30}, {0, 46, 1, 32, 33, -20, -29},
                {0, 46, 34, 30, 34, -20, -30}, {0, 46, 68, 32, 33, -21, -29}, {0, 46, 34, 30, 34, -20, -30},
                {0, 46, 1, 32, 33, -20, -29}, {0, 46, 34, 30, 34, -20, -30}, {0, 46, 68, 32, 33, -21, -29},
                {1, 0, 110, 39, 39, -7, -34}, {1, 0, 172, 48, 33, -26, -39}, {1, 39, 110, 39, 38, -30, -29},
                {1, 39, 110, 39, 38, -30, -29}, {1, 85, 187, 47, 28, -25, -40}, {1, 39, 110, 39, 38, -30, -29},
                {1, 39, 110, 39, 38, -30, -29}, {1, 29, 203, 44, 31, -14, -36}, {1, 78, 93, 47, 35, -8, -32},
                {1, 0, 212, 27, 10, -1, -37}, {1, 78, 93, 47, 35, -8, -32}, {1, 78, 93, 47, 35, -8, -32},
                {1, 149, 45, 22, 54, -10, -50}, {1, 149, 45, 22, 54, -10, -50}, {1, 125, 89, 21, 32, -10, -28},
                {1, 91, 223, 5, 31, -2, -48}, {1, 126, 62, 22, 27, -10, -23}, {1, 99, 224, 3, 24, -2, -45},
                {1, 126, 62, 22, 27, -10, -23}, {1, 126, 62, 22, 27, -10, -23}, {1, 0, 0, 29, 34, -11, -29},
                {1, 29, 0, 49, 31, -16, -26}, {1, 0, 149, 51, 15, -21, -3}, {1, 29, 0, 49, 31, -16, -26},
                {1, 0, 166, 25, 6, 4, 0}, {1, 29, 0, 49, 31, -16, -26}, {1, 78, 0, 48, 34, -35, -30},
                {1, 53, 151, 55, 29, -28, -19}, {1, 78, 0, 48, 34, -35, -30}, {1, 62, 182, 23, 19, -33, -18},
                {1, 78, 0, 48, 34, -35, -30}, {1, 126, 0, 23, 62, -12, -58}, {1, 126, 0, 23, 62, -12, -58},
                {1, 149, 0, 23, 45, -11, -38}, {1, 149, 0, 23, 45, -11, -38}, {1, 76, 216, 7, 44, -3, -37},
                {1, 149, 0, 23, 45, -11, -38}, {1, 84, 223, 5, 37, -2, -28}, {1, 149, 0, 23, 45, -11, -38},
                {1, 0, 34, 26, 36, -10, -32}, {1, 26, 31, 41, 43, -14, -32}, {1, 16, 235, 48, 44, -26, -37},
                {1, 26, 31, 41, 43, -14, -32}, {1, 64, 260, 35, 18, -21, -11}, {1, 26, 31, 41, 43, -14, -32},
                {1, 67, 34, 21, 39, -11, -35}, {1, 103, 237, 38, 47, -24, -32}, {1, 67, 34, 21, 39, -11, -35},
                {1, 120, 150, 23, 31, -22, -36}, {1, 67, 34, 21, 39, -11, -35}, {1, 88, 34, 28, 59, -13, -56},
                {1, 88, 34, 28, 59, -13, -56}, {1, 0, 70, 36, 40, -24, -37}, {1, 36, 75, 37, 35, -26, -28},
                {1, 133, 183, 18, 54, -33, -45}, {1, 36, 75, 37, 35, -26, -28}, {1, 0, 224, 15, 42, -36, -35},
                {1, 36, 75, 37, 35, -26, -28}, {1, 0, 34, 26, 36, -10, -32}, {1, 26, 31, 41, 43, -14, -32},
                {1, 16, 235, 48, 44, -26, -37}, {1, 26, 31, 41, 43, -14, -32}, {1, 64, 260, 35, 18, -21, -11},
                {1, 26, 31, 41, 43, -14, -32}, {1, 67, 34, 21, 39, -11, -35}, {1, 103, 237, 38, 47, -24, -32},
                {1, 67, 34, 21, 39, -11, -35}, {1, 120, 150, 23, 31, -22, -36}, {1, 67, 34, 21, 39, -11, -35},
                {1, 88, 34, 28, 59, -13, -56}, {1, 88, 34, 28, 59, -13, -56}, {1, 0, 70, 36, 40, -24, -37},
                {1, 36, 75, 37, 35, -26, -28}, {1, 133, 183, 18, 54, -33, -45}, {1, 36, 75, 37, 35, -26, -28},
                {1, 0, 224, 15, 42, -36, -35}, {1, 36, 75, 37, 35, -26, -28}, {2, 86, 0, 40, 33, -14, -24},
                {2, 0, 0, 49, 34, -32, -34}, {2, 49, 0, 37, 37, -3, -33}, {2, 49, 0, 37, 37, -3, -33},
                {3, 97, 0, 23, 32, -13, -26}, {3, 141, 0, 44, 47, -14, -36}, {3, 185, 0, 39, 39, -12, -26},
                {3, 197, 42, 15, 20, -1, -14}, {3, 273, 0, 25, 72, -7, -55}, {3, 120, 0, 21, 42, -9, -40},
                {3, 260, 0, 13, 65, -1, -67}, {3, 38, 0, 29, 34, -11, -29}, {3, 141, 0, 44, 47, -16, -44},
                {3, 185, 0, 39, 39, -17, -34}, {3, 197, 42, 15, 20, -10, -27}, {3, 67, 0, 30, 50, -13, -22},
                {3, 224, 0, 25, 72, -14, -38}, {3, 249, 0, 11, 72, -7, -27}, {3, 0, 0, 38, 36, -22, -32},
                {3, 141, 0, 44, 47, -22, -44}, {3, 185, 0, 39, 39, -19, -37}, {3, 197, 42, 15, 20, -5, -26},
                {3, 0, 36, 58, 36, -41, -32}, {3, 123, 47, 74, 25, -46, -24}, {3, 58, 54, 65, 13, -70, -17},
                {3, 0, 0, 38, 36, -22, -32}, {3, 141, 0, 44, 47, -22, -44}, {3, 185, 0, 39, 39, -19, -37},
                {3, 197, 42, 15, 20, -5, -26}, {3, 0, 36, 58, 36, -41, -32}, {3, 123, 47, 74, 25, -46, -24},
                {3, 58, 54, 65, 13, -70, -17}, {4, 53, 0, 24, 33, -12, -29}, {4, 41, 39, 5, 5, -12, -12},
                {4, 59, 33, 9, 9, -18, -35}, {4, 41, 39, 5, 5, 11, -30}, {4, 53, 35, 5, 5, -11, -23},
                {4, 53, 35, 5, 5, -16, -5}, {4, 59, 33, 9, 9, 4, -18}, {4, 69, 34, 7, 7, -3, -35},
                {4, 47, 39, 5, 5, 11, -8}, {4, 69, 34, 7, 7, -3, -10}, {4, 69, 34, 7, 7, -17, -36},
                {4, 69, 34, 7, 7, 5, -19}, {4, 69, 34, 7, 7, 10, -33}, {4, 53, 35, 5, 5, 11, -10},
                {4, 41, 39, 5, 5, -2, -36}, {4, 41, 39, 5, 5, -2, -11}, {4, 47, 39, 5, 5, -16, -7},
                {4, 47, 39, 5, 5, -11, -25}, {4, 47, 39, 5, 5, 11, -10}, {4, 69, 34, 7, 7, -13, -15},
                {4, 41, 39, 5, 5, -16, -33}, {4, 41, 39, 5, 5, 11, -30}, {4, 41, 39, 5, 5, -12, -12},
                {4, 41, 39, 5, 5, 6, -16}, {4, 53, 35, 5, 5, -2, -34}, {4, 53, 35, 5, 5, -2, -9},
                {4, 47, 39, 5, 5, 11, -8}, {4, 53, 35, 5, 5, -16, -31}, {4, 53, 35, 5, 5, -12, -10},
                {4, 53, 35, 5, 5, 6, -14}, {4, 53, 35, 5, 5, 11, -28}, {4, 47, 39, 5, 5, -2, -32},
                {4, 47, 39, 5, 5, -2, -7}, {4, 47, 39, 5, 5, -16, -23}, {4, 47, 39, 5, 5, -12, -2},
                {4, 47, 39, 5, 5, 6, -6}, {4, 47, 39, 5, 5, 11, -20}, {4, 53, 0, 24, 33, -12, -29},
                {4, 69, 43, 7, 7, -16, -7}, {4, 59, 42, 9, 9, -7, -5}, {4, 69, 43, 7, 7, 7, -7},
                {4, 59, 42, 9, 9, 8, -18}, {4, 41, 46, 5, 5, -9, -14}, {4, 53, 44, 5, 5, -13, -22},
                {4, 69, 43, 7, 7, -5, -6}, {4, 41, 46, 5, 5, 5, -8}, {4, 41, 46, 5, 5, -13, -8},
                {4, 59, 42, 9, 9, -9, -18}, {4, 69, 43, 7, 7, 7, -19}, {4, 41, 46, 5, 5, -11, -24},
                {4, 53, 44, 5, 5, -11, -11}, {4, 41, 46, 5, 5, -2, -8}, {4, 53, 44, 5, 5, 3, -11},
                {4, 69, 43, 7, 7, -5, -20}, {4, 41, 46, 5, 5, 7, -22}, {4, 53, 44, 5, 5, -12, -27},
                {4, 47, 46, 5, 5, -9, -13}, {4, 53, 44, 5, 5, -1, -10}, {4, 47, 46, 5, 5, 4, -13},
                {4, 41, 46, 5, 5, -2, -21}, {4, 53, 44, 5, 5, 6, -24}, {4, 47, 46, 5, 5, -11, -28},
                {4, 69, 43, 7, 7, -10, -32}, {4, 69, 43, 7, 7, -2, -25}, {4, 47, 46, 5, 5, 9, -27},
                {4, 53, 44, 5, 5, -14, -20}, {4, 53, 44, 5, 5, 13, -24}, {4, 53, 0, 24, 33, -12, -29},
                {4, 0, 0, 53, 19, -26, -7}, {4, 53, 0, 24, 33, -12, -29}, {4, 0, 19, 53, 19, -26, -7},
                {4, 53, 0, 24, 33, -12, -29}, {4, 0, 0, 53, 19, -26, -48}, {4, 0, 0, 53, 19, -26, -7},
                {4, 53, 0, 24, 33, -12, -29}, {4, 0, 38, 40, 4, -19, -38}, {4, 0, 38, 40, 4, -19, -34},
                {4, 0, 42, 40, 9, -19, -30}, {4, 0, 19, 53, 19, -26, -48}, {4, 0, 0, 53, 19, -26, -7},
                {4, 53, 0, 24, 33, -12, -29}, {4, 0, 38, 40, 4, -19, -38}, {4, 0, 38, 40, 4, -19, -34},
                {4, 0, 38, 40, 4, -19, -30}, {4, 0, 38, 40, 4, -19, -26}, {4, 0, 38, 40, 4, -19, -22},
                {4, 0, 38, 40, 4, -19, -18}, {4, 0, 42, 40, 9, -19, -14}, {4, 0, 0, 53, 19, -26, -48},
                {4, 0, 19, 53, 19, -26, -7}, {4, 0, 38, 40, 4, -19, -38}, {4, 0, 38, 40, 4, -19, -34},
                {4, 0, 38, 40, 4, -19, -30}, {4, 0, 38, 40, 4, -19, -26}, {4, 0, 38, 40, 4, -19, -22},
                {4, 0, 38, 40, 4, -19, -18}, {4, 0, 38, 40, 4, -19, -14}, {4, 0, 38, 40, 4, -19, -10},
                {4, 0, 38, 40, 4, -19, -6}, {4, 0, 38, 40, 4, -19, -2}, {4, 0, 42, 40, 9, -19, 2},
                {4, 0, 19, 53, 19, -26, -48}, {4, 0, 0, 53, 19, -26, -29}, {4, 0, 38, 40, 4, -19, -38},
                {4, 0, 38, 40, 4, -19, -34}, {4, 0, 38, 40, 4, -19, -30}, {4, 0, 38, 40, 4, -19, -26},
                {4, 0, 42, 40, 9, -19, -22}, {4, 0, 0, 53, 19, -26, -48}, {4, 0, 19, 53, 19, -26, -48},
                {5, 0, 0, 8, 14, -3, -10}, {5, 8, 0, 12, 14, -5, -11}, {5, 0, 0, 8, 14, -4, -17},
                {5, 0, 0, 8, 14, -10, -10}, {5, 0, 0, 8, 14, 3, -10}, {5, 0, 0, 8, 14, -3, -6},
                {5, 8, 0, 12, 14, -15, -8}, {5, 8, 0, 12, 14, -1, -2}, {5, 8, 0, 12, 14, 5, -15},
                {5, 8, 0, 12, 14, -8, -20}, {5, 0, 14, 23, 31, -15, -12}, {5, 0, 14, 23, 31, 6, -19},
                {5, 0, 14, 23, 31, -3, -42}, {5, 0, 14, 23, 31, -24, -33}, {5, 0, 45, 24, 34, -10, -6},
                {5, 0, 45, 24, 34, 12, -28}, {5, 0, 45, 24, 34, -11, -56}, {5, 0, 45, 24, 34, -35, -28},
                {5, 0, 45, 24, 34, -11, -64}, {5, 0, 14, 23, 31, -9, -2}, {5, 0, 14, 23, 31, 13, -24},
                {5, 0, 14, 23, 31, -10, -51}, {5, 0, 14, 23, 31, -34, -24}, {5, 0, 45, 24, 34, -54, -27},
                {5, 0, 45, 24, 34, -10, 2}, {5, 0, 45, 24, 34, 30, -27}, {5, 0, 14, 23, 31, -10, -62},
                {5, 8, 0, 12, 14, 21, -9}, {5, 8, 0, 12, 14, -5, -39}, {5, 8, 0, 12, 14, -32, -10},
                {5, 0, 14, 23, 31, -52, -24}, {5, 0, 14, 23, 31, -9, 5}, {5, 0, 14, 23, 31, 32, -24},
                {5, 8, 0, 12, 14, -4, 18}, {5, 8, 0, 12, 14, 37, -10}, {5, 8, 0, 12, 14, -5, -48},
                {5, 8, 0, 12, 14, -47, -9}, {6, 57, 3, 32, 24, -15, -7}, {6, 33, 5, 22, 22, -12, -18},
                {6, 0, 0, 33, 27, -5, -20}};
        // Animation lengths come from how many frames are listed. Animations 0–11 have 4 frames,
        // 12–19 and 24–27 have 5, 20–23 (the finisher) 9, 28–33 7, 34 (teleport) 8, 35 (fire) 10
        // and 36–38 (death) 6. frameCount reads these lengths, so adding or removing a frame
        // changes when each state ends and which frame numbers the hit checks see.
        this.animFrames = new int[][][]{{{0, -1}, {0, -1}, {1, -1}, {1, -1}}, {{2, -1}, {2, -1}, {3, -1}, {3, -1}},
                {{4, -1}, {4, -1}, {5, -1}, {5, -1}}, {{4, -1}, {4, -1}, {5, -1}, {5, -1}},
                {{8, -1}, {9, -1}, {10, -1}, {11, -1}}, {{12, -1}, {13, -1}, {14, -1}, {15, -1}},
                {{16, -1}, {17, -1}, {18, -1}, {19, -1}}, {{20, -1}, {21, -1}, {22, -1}, {23, -1}},
                {{8, -1}, {9, -1}, {10, -1}, {11, -1}}, {{12, -1}, {13, -1}, {14, -1}, {15, -1}},
                {{16, -1}, {17, -1}, {18, -1}, {19, -1}}, {{20, -1}, {21, -1}, {22, -1}, {23, -1}},
                {{24, -1}, {24, -1}, {25, 26, 27, -1}, {28, 29, -1}, {30, -1}},
                {{44, -1}, {44, -1}, {45, 46, -1}, {47, 48, -1}, {47, 48, -1}},
                {{63, -1}, {63, -1}, {64, 65, -1}, {66, 67, -1}, {66, 67, -1}},
                {{82, -1}, {82, -1}, {83, 84, -1}, {85, 86, -1}, {85, 86, -1}},
                {{30, -1}, {30, -1}, {31, 32, -1}, {33, 34, -1}, {35, -1}},
                {{49, -1}, {49, -1}, {50, 51, -1}, {52, 53, -1}, {54, -1}},
                {{68, -1}, {68, -1}, {69, 70, -1}, {71, 72, -1}, {73, -1}},
                {{87, -1}, {87, -1}, {88, 89, -1}, {90, 91, -1}, {92, -1}},
                {{36, -1}, {37, -1}, {38, -1}, {39, 40, -1}, {41, 42, -1}, {43, -1}, {43, -1}, {0, -1}, {0, -1}},
                {{55, -1}, {56, -1}, {57, -1}, {58, 59, -1}, {60, 61, -1}, {62, -1}, {62, -1}, {2, -1}, {2, -1}},
                {{74, -1}, {75, -1}, {76, -1}, {77, 78, -1}, {79, 80, -1}, {81, -1}, {81, -1}, {4, -1}, {4, -1}},
                {{93, -1}, {94, -1}, {95, -1}, {96, 97, -1}, {98, 99, -1}, {100, -1}, {100, -1}, {4, -1}, {4, -1}},
                {{101, -1}, {101, -1}, {101, -1}, {0, -1}, {1, -1}},
                {{102, -1}, {102, -1}, {102, -1}, {2, -1}, {3, -1}},
                {{103, -1}, {103, -1}, {103, -1}, {4, -1}, {5, -1}},
                {{104, -1}, {104, -1}, {104, -1}, {6, -1}, {7, -1}},
                {{105, -1}, {105, 106, -1}, {105, 107, -1}, {105, 108, -1}, {105, 108, -1}, {109, 110, -1},
                        {111, 110, -1}},
                {{112, -1}, {112, 113, -1}, {112, 114, -1}, {112, 115, -1}, {112, 115, -1}, {116, 117, -1},
                        {116, 118, -1}},
                {{119, -1}, {119, 120, -1}, {119, 121, -1}, {119, 122, -1}, {119, 122, -1}, {123, 124, -1},
                        {123, 125, -1}},
                {{126, -1}, {126, 127, -1}, {126, 128, -1}, {126, 129, -1}, {126, 129, -1}, {130, 131, -1},
                        {130, 132, -1}},
                {{133, -1}, {133, 134, 135, 136, 137, 138, 139, 140, 141, 142, -1},
                        {133, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, -1},
                        {133, 153, 154, 155, 156, 157, 158, 159, -1}, {133, 160, 161, 162, 163, 164, 165, -1},
                        {133, 166, 167, 168, 169, -1}, {133, -1}},
                {{170, -1}, {170, 171, 172, 173, 174, 175, 176, -1}, {170, 177, 178, 179, 180, 181, 182, -1},
                        {170, 183, 184, 185, 186, 187, 188, -1}, {170, 189, 190, 191, 192, 193, 194, -1},
                        {170, 195, 196, 197, 198, 199, -1}, {170, -1}},
                {{200, -1}, {201, 202, -1}, {203, 204, 205, -1}, {206, 207, 208, 209, 210, 211, -1},
                        {212, 213, 214, 215, 216, 217, 218, 219, 220, 221, -1},
                        {222, 223, 224, 225, 226, 227, 228, 229, 230, 231, 232, 233, 234, -1},
                        {235, 236, 237, 238, 239, 240, 241, -1}, {242, -1}},
                {{170, 243, -1}, {170, 244, -1}, {170, 245, 246, 247, 248, -1}, {170, 249, 250, 251, 252, -1},
                        {170, 253, 254, 255, 256, -1}, {170, 257, 258, 259, 260, -1},
                        {170, 261, 262, 263, 264, 265, 266, 267, 268, -1}, {170, 269, 270, 271, 272, 273, 274, 275, -1},
                        {170, 276, 277, 278, 279, -1}, {170, -1}},
                {{280, -1}, {280, -1}, {280, -1}, {280, -1}, {280, -1}, {280, -1}},
                {{281, -1}, {281, -1}, {281, -1}, {281, -1}, {281, -1}, {281, -1}},
                {{282, -1}, {282, -1}, {282, -1}, {282, -1}, {282, -1}, {282, -1}}};
        this.setPosition(104, 104);
        this.resetStats();
    }

    /**
     * Drops every hero sheet and HUD image. The next updateState in state 0 or 1 reloads slot 0,
     * and each other slot reloads when its action starts.
     */
    public void clearSkillImages() {
        int i;
        for (i = 0; i < this.heroImages.length; ++i) {
            this.heroImages[i] = null;
        }

        for (i = 0; i < this.hudImages.length; ++i) {
            this.hudImages[i] = null;
        }

    }

    /**
     * Loads HUD slots 1 and 2 only when they are empty, so repeated calls do not reload them; slot
     * 0 is left as it is.
     */
    public void loadHudImages() {
        if (this.hudImages[0] == null) {
        }

        if (this.hudImages[1] == null) {
            this.hudImages[1] = GameUtils.loadImage("SkillShow");
        }

        if (this.hudImages[2] == null) {
            this.hudImages[2] = GameUtils.loadImage("SkillShowWord");
        }

    }

    public void clearHudImages() {
        for (int i = 0; i < this.hudImages.length; ++i) {
            this.hudImages[i] = null;
        }

    }

    /**
     * With the starting attributes the derived values come out as maxHp 164, maxMp 110, attack 4,
     * defense 4, magicAttack 2, magicDefense 4, speed 3 and critical (0 + 6 + 3) / 10 = 0.
     * expToNext is 40 at level 0.
     */
    public void resetStats() {
        this.stock = 99;
        this.level = 0;
        this.expToNext = 40 + 20 * this.level;
        this.exp = 0;
        this.strength = 8;
        this.vitality = 8;
        this.intelligence = 2;
        this.agility = 6;
        this.luck = 6;
        this.maxHp = 100 + this.vitality * 8;
        this.maxMp = 100 + this.intelligence * 5;
        this.hp = this.maxHp;
        this.mp = this.maxMp;
        // Trial mode starts at rank 2, which handleKey already accepts for the potion keys and the
        // dash key.
        if (GameCanvas.instance.trialMode) {
            this.rank = 2;
        } else {
            this.rank = 0;
        }

        this.honor = 0;
        this.attack = 0 + this.strength / 2;
        this.defense = 0 + this.vitality / 2;
        this.magicAttack = this.intelligence / 2 + this.agility / 5;
        this.magicDefense = this.luck / 2 + this.agility / 5;
        this.speed = this.agility / 2;
        this.critical = (this.level + this.luck + this.agility / 2) / 10;
        this.gold = 0;
        this.statPoints = 0;
        // With dataMode 1 the saved hero, item and note data are loaded after the defaults above
        // have been assigned.
        if (GameCanvas.instance.dataMode == 1) {
            GameCanvas.instance.loadHeroInfo();
            GameCanvas.instance.loadItemUsed();
            GameCanvas.instance.loadItemBox();
            GameCanvas.instance.loadOverNote();
        }

    }

    /**
     * Reads every value through GameMain.instance.player and stores it in this object's
     * savedStats, in the slot order restoreStats expects.
     */
    public void saveStats() {
        this.savedStats[0] = GameMain.instance.player.stock;
        this.savedStats[1] = GameMain.instance.player.level;
        this.savedStats[2] = GameMain.instance.player.expToNext;
        this.savedStats[3] = GameMain.instance.player.exp;
        this.savedStats[4] = GameMain.instance.player.strength;
        this.savedStats[5] = GameMain.instance.player.vitality;
        this.savedStats[6] = GameMain.instance.player.intelligence;
        this.savedStats[7] = GameMain.instance.player.agility;
        this.savedStats[8] = GameMain.instance.player.luck;
        this.savedStats[9] = GameMain.instance.player.maxHp;
        this.savedStats[10] = GameMain.instance.player.maxMp;
        this.savedStats[11] = GameMain.instance.player.hp;
        this.savedStats[12] = GameMain.instance.player.mp;
        this.savedStats[13] = GameMain.instance.player.rank;
        this.savedStats[14] = GameMain.instance.player.honor;
        this.savedStats[15] = GameMain.instance.player.attack;
        this.savedStats[16] = GameMain.instance.player.defense;
        this.savedStats[17] = GameMain.instance.player.magicAttack;
        this.savedStats[18] = GameMain.instance.player.magicDefense;
        this.savedStats[19] = GameMain.instance.player.speed;
        this.savedStats[20] = GameMain.instance.player.critical;
        this.savedStats[21] = GameMain.instance.player.gold;
        this.savedStats[22] = GameMain.instance.player.statPoints;
    }

    /**
     * Writes the snapshot back through GameMain.instance.player in the same slot order. Nothing is
     * restored when Guard.isTampered() returns true. Before any saveStats call the array holds
     * Java's default zeros, and those would be written.
     */
    public void restoreStats() {
        if (Guard.isTampered()) {
            return;
        }

        GameMain.instance.player.stock = this.savedStats[0];
        GameMain.instance.player.level = this.savedStats[1];
        GameMain.instance.player.expToNext = this.savedStats[2];
        GameMain.instance.player.exp = this.savedStats[3];
        GameMain.instance.player.strength = this.savedStats[4];
        GameMain.instance.player.vitality = this.savedStats[5];
        GameMain.instance.player.intelligence = this.savedStats[6];
        GameMain.instance.player.agility = this.savedStats[7];
        GameMain.instance.player.luck = this.savedStats[8];
        GameMain.instance.player.maxHp = this.savedStats[9];
        GameMain.instance.player.maxMp = this.savedStats[10];
        GameMain.instance.player.hp = this.savedStats[11];
        GameMain.instance.player.mp = this.savedStats[12];
        GameMain.instance.player.rank = this.savedStats[13];
        GameMain.instance.player.honor = this.savedStats[14];
        GameMain.instance.player.attack = this.savedStats[15];
        GameMain.instance.player.defense = this.savedStats[16];
        GameMain.instance.player.magicAttack = this.savedStats[17];
        GameMain.instance.player.magicDefense = this.savedStats[18];
        GameMain.instance.player.speed = this.savedStats[19];
        GameMain.instance.player.critical = this.savedStats[20];
        GameMain.instance.player.gold = this.savedStats[21];
        GameMain.instance.player.statPoints = this.savedStats[22];
    }

    /**
     * Adds honor only while it is at most the last threshold, 10400. A single large amount can
     * pass that bound (10400 + 50 gives 10450), and later calls then add nothing. updateRank must
     * be called separately to turn honor into a rank.
     */
    public void addHonor(int amount) {
        if (this.honor <= this.honorThresholds[this.honorThresholds.length - 1]) {
            this.honor += amount;
        }

    }

    /**
     * Finds the first threshold index i (from 1) whose bound is at least honor and sets rank to i
     * − 1. For example, honor 200 passes 150 and stops at 300, giving rank 1. Rank is left
     * unchanged when honor exceeds 10400. The rank can also go down: a trial-mode rank 2 with
     * honor 0 becomes rank 0.
     */
    public void updateRank() {
        if (Guard.isLocked()) {
            return;
        }

        this.rankChanged = false;
        int oldRank = this.rank;

        for (int i = 1; i < this.honorThresholds.length; ++i) {
            // Rank 7 is final; once there, no honor value changes it in this method.
            if (this.rank != this.rankNames.length - 1) {
                if (this.honor > this.honorThresholds[i]) {
                    continue;
                }

                this.rank = i - 1;
                if (oldRank != this.rank) {
                    this.rankChanged = true;
                    // Only the new rank's bonus is added, so jumping from rank 0 to rank 3 in one
                    // call adds 3, not 2 + 3 + 3.
                    this.addDefense(this.rankDefenseBonus[this.rank]);
                } else {
                    this.rankChanged = false;
                }

                return;
            }

            return;
        }

    }

    /**
     * Removes strength's old share of attack before changing it and then re-adds the new share, so
     * integer halving stays exact. Strength 9 → 10 moves the share from 4 to 5, a net +1 even
     * though half of the added 1 rounds to 0.
     */
    public void addStrength(int amount) {
        this.attack -= this.strength / 2;
        this.strength += amount;
        this.attack += this.strength / 2;
    }

    /**
     * Same pattern for vitality, which feeds maxHp at 8 per point and defense at half. hp itself
     * is not raised, so a higher maxHp leaves a gap until syncHpMp or a heal fills it.
     */
    public void addVitality(int amount) {
        this.maxHp -= this.vitality * 8;
        this.defense -= this.vitality / 2;
        this.vitality += amount;
        this.maxHp += this.vitality * 8;
        this.defense += this.vitality / 2;
    }

    /**
     * Intelligence feeds maxMp at 5 per point and magicAttack at half; mp itself is unchanged.
     */
    public void addIntelligence(int amount) {
        this.maxMp -= this.intelligence * 5;
        this.magicAttack -= this.intelligence / 2;
        this.intelligence += amount;
        this.maxMp += this.intelligence * 5;
        this.magicAttack += this.intelligence / 2;
    }

    /**
     * Agility feeds magicAttack and magicDefense at a fifth, speed at half and critical at a
     * twentieth. Raising it from 6 to 26 adds 4 to both magic stats (1 → 5), 10 to speed and 1 to
     * critical (0 → 1).
     */
    public void addAgility(int amount) {
        this.magicAttack -= this.agility / 5;
        this.magicDefense -= this.agility / 5;
        this.speed -= this.agility / 2;
        this.critical -= this.agility / 20;
        this.agility += amount;
        this.magicAttack += this.agility / 5;
        this.magicDefense += this.agility / 5;
        this.speed += this.agility / 2;
        this.critical += this.agility / 20;
    }

    /**
     * Luck feeds magicDefense at half and critical at a tenth. Luck 6 → 10 adds 2 to magicDefense
     * and 1 to critical.
     */
    public void addLuck(int amount) {
        this.magicDefense -= this.luck / 2;
        this.critical -= this.luck / 10;
        this.luck += amount;
        this.magicDefense += this.luck / 2;
        this.critical += this.luck / 10;
    }

    /**
     * Only the upper bound is enforced, so a negative amount lowers gold with no floor.
     */
    public void addGold(int amount) {
        this.gold += amount;
        if (this.gold > this.maxGold) {
            this.gold = this.maxGold;
        }

    }

    public void addAttack(int amount) {
        this.attack += amount;
    }

    /**
     * Changes the defense of GameMain.instance.player; this is the path by which updateRank's rank
     * bonus reaches that hero.
     */
    public void addDefense(int amount) {
        GameMain.instance.player.defense += amount;
    }

    public void addSpeed(int amount) {
        this.speed += amount;
    }

    public void addCritical(int amount) {
        this.critical += amount;
    }

    /**
     * Refills hp and mp to their current maximums.
     */
    public void syncHpMp() {
        GameMain.instance.player.hp = GameMain.instance.player.maxHp;
        GameMain.instance.player.mp = GameMain.instance.player.maxMp;
    }

    /**
     * Handles at most one level per call. At level 0 (40 needed) with exp 30, gaining 15 reaches
     * 45: the hero becomes level 1 with 3 more stat points and exp 5. The surplus is kept even if
     * it exceeds the next level's need, which is only recomputed on the next call. A level-up
     * refills hp and mp, plays sound 4 and resets GameUi.levelUpTimer.
     */
    public void gainExp(int amount) {
        GameMain.instance.player.expToNext = 40 + 20 * GameMain.instance.player.level;
        if (GameMain.instance.player.exp + amount >= GameMain.instance.player.expToNext) {
            ++GameMain.instance.player.level;
            GameMain.instance.player.statPoints += 3;
            GameMain.instance.player.exp = GameMain.instance.player.exp + amount - GameMain.instance.player.expToNext;
            GameMain.instance.leveledUp = true;
            if (GameMain.instance.leveledUp) {
                GameMain.instance.player.hp = GameMain.instance.player.maxHp;
                GameMain.instance.player.mp = GameMain.instance.player.maxMp;
                GameCanvas.instance.soundPlayer.playSound(4);
            }

            GameUi.levelUpTimer = 0;
        } else {
            GameMain.instance.player.exp += amount;
        }

    }

    /**
     * levelGap works out to enemyLevel − heroLevel + 7. Gaps 3 to 10 pay gap × 2, gaps 11 to 14
     * pay (16 − gap) × 2, and any other gap pays 2. For a level 5 hero, an equal-level enemy gives
     * 14, a level 8 enemy the peak of 20, a level 10 enemy 8, and a level 0 enemy (gap 2) only 2.
     */
    public void gainExpByLevel(int enemyLevel) {
        int heroLevel = GameMain.instance.player.level;
        int multiplier = 2;
        int levelGap = 10 + (enemyLevel - (heroLevel + 3));
        // This range covers enemies from 4 levels below to 7 levels above the hero.
        if (levelGap >= 3 && 14 >= levelGap) {
            if (levelGap <= 10) {
                this.gainExp(levelGap * multiplier);
            } else {
                this.gainExp((16 - levelGap) * multiplier);
            }
        } else {
            this.gainExp(1 * multiplier);
        }

    }

    public void setFacing(int direction) {
        if (Guard.isLocked()) {
            return;
        }

        this.facing = direction;
    }

    /**
     * Doubles as the end of every action. In idle it steps the 4-frame idle loop; in any other
     * state it returns to idle at frame 0 and clears skillDamage, so a finished skill no longer
     * carries its damage.
     */
    public void advanceFrame() {
        if (this.state == 0) {
            ++this.frame;
            this.frame %= this.frameCount(0, this.facing);
        } else {
            this.frame = 0;
            this.state = 0;
            GameMain.instance.player.skillDamage = 0;
        }

    }

    /**
     * Entering the walking state starts at frame 0; each further call while walking steps through
     * the 4 walk frames.
     */
    public void startMove() {
        if (this.state == 1) {
            ++this.frame;
            this.frame %= this.frameCount(1, this.facing);
        } else {
            this.state = 1;
            this.frame = 0;
        }

    }

    /**
     * Called once to start the dash and then each tick while state is 7. Starting costs 15 MP and
     * succeeds only when canCastSkill passes; it loads the dash sheet into slot 3 and fixes
     * skillDamage for the whole dash. While running, the 7-frame animation checks for hits on
     * frames 5 and 6, before the increment, and returns to idle after the last frame. Nothing
     * happens when Guard.isTampered() returns true.
     */
    public void updateDashSkill() {
        if (Guard.isTampered()) {
            return;
        }

        if (this.state == 7) {
            this.frame %= this.frameCount(7, this.facing);
            if (this.frame == 5 || this.frame == 6) {
                GameMain.instance.checkPlayerHits();
            }

            ++this.frame;
            if (this.frame == this.frameCount(this.state, this.facing)) {
                this.advanceFrame();
                // On this one stage configuration, finishing the dash also moves the stage script
                // to event 1 and advances it.
                if (GameMain.instance.mapName == "stageMap4" && GameMain.instance.mapVariant == 0 && GameMain.instance.mapType == 4 && GameMain.instance.mapSubtype == 0) {
                    GameMain.instance.stageFlow.gotoEvent(1);
                    GameMain.instance.stageFlow.advance();
                }
            }
        } else {
            GameMain.instance.player.skillCost = 15;
            if (this.canCastSkill()) {
                this.state = 7;
                this.frame = 0;
                this.spendMp();
                if (this.heroImages[3] == null) {
                    this.heroImages[3] = GameUtils.loadImage("HeroSkill");
                }

                // Damage is fixed at cast time, so a level change during the dash does not alter
                // it.
                this.computeDashDamage();
                GameCanvas.instance.soundPlayer.playSound(2);
            }
        }

    }

    /**
     * Adds a level-band bonus to the level. Level 25 falls in the under-30 band, giving 12 + 25 =
     * 37; from level 70 the bonus stays at 70.
     */
    public void computeDashDamage() {
        int bonus = 0;
        if (GameMain.instance.player.level < 10) {
            bonus = 3;
        } else if (GameMain.instance.player.level < 20) {
            bonus = 6;
        } else if (GameMain.instance.player.level < 30) {
            bonus = 12;
        } else if (GameMain.instance.player.level < 40) {
            bonus = 24;
        } else if (GameMain.instance.player.level < 50) {
            bonus = 32;
        } else if (GameMain.instance.player.level < 60) {
            bonus = 44;
        } else if (GameMain.instance.player.level < 70) {
            bonus = 58;
        } else {
            bonus = 70;
        }

        GameMain.instance.player.skillDamage = bonus + GameMain.instance.player.level;
    }

    /**
     * Starting costs 50 MP and sets healAmount to 50 + 10 × level, so level 5 heals 100. The heal
     * is applied only when the 7-frame animation ends, and healHp clamps it to maxHp.
     */
    public void updateHealSkill() {
        if (this.state == 8) {
            this.frame %= this.frameCount(8, this.facing);
            ++this.frame;
            if (this.frame == this.frameCount(this.state, this.facing)) {
                this.healHp();
                this.advanceFrame();
            }
        } else {
            GameMain.instance.player.skillCost = 50;
            GameMain.instance.player.healAmount = 50 + 10 * GameMain.instance.player.level;
            if (this.canCastSkill()) {
                this.state = 8;
                this.frame = 0;
                this.spendMp();
                if (this.heroImages[4] == null) {
                    this.heroImages[4] = GameUtils.loadImage("HeroSkills");
                }
            }
        }

    }

    /**
     * Requires mp strictly above the cost: with cost 15, mp 15 fails and mp 16 succeeds. The mp >
     * 0 test only matters when the cost is negative, which teleport's 100 − level becomes above
     * level 100.
     */
    public boolean canCastSkill() {
        return GameMain.instance.player.mp > 0 && GameMain.instance.player.mp > GameMain.instance.player.skillCost;
    }

    public void spendMp() {
        GameMain.instance.player.mp -= GameMain.instance.player.skillCost;
    }

    /**
     * Adds mpRecovery and clamps the result to maxMp. Nothing happens when Guard.isTampered()
     * returns true.
     */
    public void recoverMp() {
        if (Guard.isTampered()) {
            return;
        }

        int amount = GameMain.instance.player.mpRecovery;
        GameMain.instance.player.mp += amount;
        if (GameMain.instance.player.mp > GameMain.instance.player.maxMp) {
            GameMain.instance.player.mp = GameMain.instance.player.maxMp;
        }

    }

    /**
     * Adds healAmount and clamps to maxHp; for example, hp 150 of 164 plus 100 ends at 164.
     */
    public void healHp() {
        int amount = GameMain.instance.player.healAmount;
        GameMain.instance.player.hp += amount;
        if (GameMain.instance.player.hp > GameMain.instance.player.maxHp) {
            GameMain.instance.player.hp = GameMain.instance.player.maxHp;
        }

    }

    /**
     * Starting calls consumeByType(3, 1); the 7-frame potion animation begins only when
     * inventory.consumed reports success, and MP is restored when it ends. Without a matching item
     * the call ends any current action through advanceFrame instead.
     */
    public void updateMpPotion() {
        if (this.state == 9) {
            this.frame %= this.frameCount(9, this.facing);
            ++this.frame;
            if (this.frame == this.frameCount(this.state, this.facing)) {
                this.recoverMp();
                this.advanceFrame();
            }
        } else {
            // Success is reported through inventory.consumed rather than a return value, so the
            // flag is read right after the call.
            GameMain.instance.inventory.consumeByType(3, 1);
            if (GameMain.instance.inventory.consumed) {
                this.state = 9;
                this.frame = 0;
                if (this.heroImages[4] == null) {
                    this.heroImages[4] = GameUtils.loadImage("HeroSkills");
                }
            } else {
                this.advanceFrame();
            }
        }

    }

    /**
     * Same flow with consumeByType(3, 0) and state 12, which shares the heal animation. It heals
     * by the current healAmount, which this method does not set.
     */
    public void updateHpPotion() {
        if (this.state == 12) {
            this.frame %= this.frameCount(12, this.facing);
            ++this.frame;
            if (this.frame == this.frameCount(this.state, this.facing)) {
                this.healHp();
                this.advanceFrame();
            }
        } else {
            GameMain.instance.inventory.consumeByType(3, 0);
            if (GameMain.instance.inventory.consumed) {
                this.state = 12;
                this.frame = 0;
                if (this.heroImages[4] == null) {
                    this.heroImages[4] = GameUtils.loadImage("HeroSkills");
                }
            } else {
                this.advanceFrame();
            }
        }

    }

    /**
     * Starting costs 35 MP, loads the shared skill sheet and the fire sheet, computes skillDamage
     * and plays sound 7. While running, hits are checked when the incremented frame is 2 to 8, so
     * 7 of the 10 steps can hit; the state ends when the frame reaches 10.
     */
    public void updateFireSkill() {
        if (this.state == 11) {
            this.frame %= this.frameCount(11, this.facing);
            ++this.frame;
            if (2 <= this.frame && this.frame <= 8) {
                GameMain.instance.checkPlayerHits();
            }

            if (this.frame == this.frameCount(this.state, this.facing)) {
                this.advanceFrame();
                if (GameMain.instance.mapName == "stageMap4" && GameMain.instance.mapVariant == 0 && GameMain.instance.mapType == 4 && GameMain.instance.mapSubtype == 0) {
                    GameMain.instance.stageFlow.gotoEvent(1);
                    GameMain.instance.stageFlow.advance();
                }
            }
        } else {
            GameMain.instance.player.skillCost = 35;
            if (this.canCastSkill()) {
                this.state = 11;
                this.frame = 0;
                this.spendMp();
                if (this.heroImages[4] == null) {
                    this.heroImages[4] = GameUtils.loadImage("HeroSkills");
                }

                if (this.heroImages[5] == null) {
                    this.heroImages[5] = GameUtils.loadImage("Hero_Fire");
                }

                this.computeFireDamage();
                GameCanvas.instance.soundPlayer.playSound(7);
            }
        }

    }

    /**
     * The bonus grows by 5 every 20 levels, so level 45 gives 15 + 45 / 2 = 37. From level 100 no
     * band matches and the bonus is 0. When Guard.isLocked() is true the method returns without
     * touching skillDamage, which keeps its previous value.
     */
    public void computeFireDamage() {
        if (Guard.isLocked()) {
            return;
        }

        int bonus = 0;
        if (GameMain.instance.player.level < 20) {
            bonus = 5;
        } else if (GameMain.instance.player.level < 40) {
            bonus = 10;
        } else if (GameMain.instance.player.level < 60) {
            bonus = 15;
        } else if (GameMain.instance.player.level < 80) {
            bonus = 20;
        } else if (GameMain.instance.player.level < 100) {
            bonus = 25;
        }

        GameMain.instance.player.skillDamage = bonus + GameMain.instance.player.level / 2;
    }

    /**
     * Starting costs 100 − level MP (70 at level 30), loads the shared skill sheet and starts the
     * canvas slide. Each later tick advances the 8-frame animation and draws the slide. When
     * slideIn(2, 4) reports true, the hero is moved to a fixed spot on stageMap0, turned to face
     * down and returned to idle, and any event the stage grid holds is started.
     */
    public void updateTeleportSkill() {
        if (this.state == 10) {
            this.frame %= this.frameCount(10, this.facing);
            ++this.frame;
            if (this.frame == this.frameCount(this.state, this.facing)) {
                // Holding the last frame keeps the pose on screen while the slide finishes,
                // because the state does not end here.
                this.frame = this.frameCount(this.state, this.facing) - 1;
                // Only the constructor sets this flag to false in this class, so it stays true
                // after the first teleport.
                this.teleportFinished = true;
            }

            if (GameCanvas.instance.slideActive) {
                if (GameCanvas.instance.slideIn(2, 4)) {
                    this.mapData = new ItemData();
                    // The destination is built inline, handed to loadMap and then dropped.
                    this.mapData.populate(0, 120, 240, 16, 16, 1, "stageMap0", 0, 3, "49", 1);
                    if (this.mapData != null) {
                        GameMain.instance.loadMap(this.mapData);
                    }

                    this.mapData = null;
                    this.moveMap(-8, 60);
                    this.setFacing(1);
                    this.advanceFrame();
                    // An eventId of −1 means there is no event to start.
                    if (GameMain.instance.stageGrid.eventId != -1) {
                        GameMain.instance.stageFlow.gotoEvent(GameMain.instance.stageGrid.eventId);
                    }
                }

                // Drawn on every tick while the slide runs, including the tick that loads the new
                // map.
                GameCanvas.instance.drawSlideTransition(GameCanvas.graphics);
            }
        } else {
            GameMain.instance.player.skillCost = 100 - GameMain.instance.player.level;
            if (this.canCastSkill()) {
                this.state = 10;
                this.frame = 0;
                this.spendMp();
                if (this.heroImages[4] == null) {
                    this.heroImages[4] = GameUtils.loadImage("HeroSkills");
                }

                GameCanvas.instance.startSlide();
            }
        }

    }

    /**
     * Called from handleKey when an attack key is pressed and from updateState each tick in states
     * 3, 4 and 5. Outside an attack it steps the hero 4 pixels forward (except from the finisher),
     * then starts the finisher (state 5) if five presses are recorded, or otherwise alternates
     * between stances 3 and 4. During an attack, frame 1 runs the hit check, and the state ends
     * after its last frame: 5 frames for a stance, 9 for the finisher.
     */
    public void updateAttack() {
        if (Guard.isLocked()) {
            return;
        }

        // The attack sheet stays loaded while mapType is not 0; updateState frees it only on maps
        // of type 0.
        if (GameMain.instance.mapType != 0 && this.heroImages[1] == null) {
            this.heroImages[1] = GameUtils.loadImage("Hero_Attack");
        }

        if (!this.isAttacking()) {
            if (this.state != 5) {
                this.moveForward(4);
            }

            // hasKeyHit(4) is true once the fifth combo slot holds a press.
            if (this.hasKeyHit(this.comboSize - 1)) {
                this.frame = 0;
                this.state = 5;
            } else {
                this.toggleStance();
            }
        } else {
            this.frame %= this.frameCount(this.state, this.facing);
            if (this.frame == 1) {
                GameMain.instance.checkPlayerHits();
                // A third recorded press plus comboReady calls onEnter at the hit frame.
                if (this.hasKeyHit(2) && this.comboReady) {
                    GameMain.instance.onEnter();
                }
            }

            // The finisher sets comboBonus to 7 and calls onEnter once, at frame 3.
            if (this.state == 5 && this.frame == 3 && this.comboReady) {
                this.comboBonus = 7;
                GameMain.instance.onEnter();
            }

            ++this.frame;
            if (this.frame == this.frameCount(this.state, this.facing)) {
                this.advanceFrame();
            }
        }

    }

    /**
     * Returns true exactly when slot 0 and slot index both hold 53. The first pass already decides
     * unless slot 0 holds 53 and slot index does not; a later pass then meets a non-53 slot, at
     * slot index at the latest, and returns false. Because presses fill slots from 0 upward,
     * hasKeyHit(2) means at least three presses. index must be below comboSize.
     */
    public boolean hasKeyHit(int index) {
        for (int i = 0; i < this.comboSize; ++i) {
            if (this.comboKeys[i] != 53) {
                return false;
            }

            if (this.comboKeys[index] == 53) {
                return true;
            }
        }

        return false;
    }

    /**
     * Alternates between stances 3 and 4 on each call. The first call picks 4, because
     * attackToggle starts true and is flipped before the test.
     */
    public void toggleStance() {
        this.frame = 0;
        this.attackToggle = !this.attackToggle;
        if (this.attackToggle) {
            this.state = 3;
        } else {
            this.state = 4;
        }

    }

    /**
     * The first call enters state 13 and loads the hit and death sheets, unless a stage event is
     * active, in which case nothing changes. Later calls step the 6-frame death animation and stop
     * on frame 5. When that frame is first reached, event 36 starts on one stage configuration and
     * event 35 everywhere else.
     */
    public void updateDead() {
        if (this.state == 13) {
            this.frame %= this.frameCount(13, this.facing);
            if (this.frame < this.frameCount(this.state, this.facing) - 1) {
                ++this.frame;
                if (this.frame == this.frameCount(this.state, this.facing) - 1) {
                    if (GameMain.instance.mapName == "stageMap1" && GameMain.instance.mapVariant == 8 && GameMain.instance.mapType == 1 && GameMain.instance.mapSubtype == 8) {
                        GameMain.instance.stageFlow.gotoEvent(36);
                    } else {
                        GameMain.instance.stageFlow.gotoEvent(35);
                    }
                }
            }
        } else if (!GameMain.instance.stageFlow.eventActive) {
            this.frame = 0;
            this.state = 13;
            if (this.heroImages[2] == null) {
                this.heroImages[2] = GameUtils.loadImage("Hero_BeAtt");
            }

            if (this.heroImages[6] == null) {
                this.heroImages[6] = GameUtils.loadImage("HeroDead");
            }

        }
    }

    /**
     * The first call, normally from takeDamage, enters state 6, plays sound 6, loads the hit sheet
     * and records a popup with the damage just taken. Later calls step through the 5 hurt frames.
     * After the last one the hero usually returns to idle, or starts dying when hp is 0 or less.
     */
    public void updateHurt() {
        if (this.state == 6) {
            this.frame %= this.frameCount(6, this.facing);
            ++this.frame;
            if (this.frame == this.frameCount(this.state, this.facing)) {
                // On this stage, while the script holds input, finishing the hurt animation
                // advances the script to event 1 and releases input.
                if (GameMain.instance.mapName == "stageMap4" && GameMain.instance.mapVariant == 0 && GameMain.instance.mapType == 4 && GameMain.instance.mapSubtype == 0 && GameMain.instance.stageFlow.inputLocked) {
                    this.advanceFrame();
                    this.hurting = false;
                    GameMain.instance.stageFlow.gotoEvent(1);
                    GameMain.instance.stageFlow.advance();
                    GameMain.instance.stageFlow.inputLocked = false;
                } else if (GameMain.instance.mapName == "stageMap1" && GameMain.instance.mapVariant == 0 && GameMain.instance.mapType == 1 && GameMain.instance.mapSubtype == 0) {
                    // On this stage the hero cannot die: hp at or below 0 is raised to 1.
                    if (GameMain.instance.player.hp <= 0) {
                        GameMain.instance.player.hp = 1;
                        this.advanceFrame();
                        this.hurting = false;
                    } else {
                        this.advanceFrame();
                        this.hurting = false;
                    }
                } else if (GameMain.instance.player.hp <= 0) {
                    // hp is clamped to 0, and updateDead then starts the death state, because
                    // state is still 6 at this point.
                    GameMain.instance.player.hp = 0;
                    this.updateDead();
                } else {
                    this.advanceFrame();
                    this.hurting = false;
                }
            }
        } else {
            this.frame = 0;
            this.state = 6;
            this.hurting = true;
            GameCanvas.instance.soundPlayer.playSound(6);
            if (this.heroImages[2] == null) {
                this.heroImages[2] = GameUtils.loadImage("Hero_BeAtt");
            }

            // A new popup at the hero's position carries damageTaken, which takeDamage has not yet
            // reset when this runs.
            this.damagePopups[this.popupIndex] = new ConditionalRect();
            this.damagePopups[this.popupIndex].setValues(true, this.posX, this.posY, 0, 0, GameMain.instance.player.damageTaken);
            ++this.popupIndex;
            if (this.popupIndex >= this.popupCount) {
                this.popupIndex = 0;
            }

        }
    }

    /**
     * Tests whether the attacker's strike reaches the hero, using a rectangle that extends reach
     * pixels from the attacker in its facing and halfWidth pixels to either side. On a hit the
     * hero is turned toward the attacker and takes attacker.attackPower. A hero in state 13 is not
     * tested.
     */
    public void checkHitBox(GameState attacker) {
        if (this.state != 13) {
            int offset = 0;
            int heroX = GameMain.instance.playerX();
            int heroY = GameMain.instance.playerY();
            int halfWidth = attacker.hitWidth;
            int reach = attacker.hitReach;
            // Attacker facing up: the hero must be above it by less than reach. An attacker at y
            // 100 with reach 30 hits a hero at y 71 to 99 who is also within halfWidth
            // horizontally.
            if (attacker.facing == 0) {
                if (heroY > attacker.posY + offset - reach && attacker.posY > heroY && heroX < attacker.posX + halfWidth && heroX > attacker.posX - halfWidth) {
                    this.setFacing(1);
                    this.takeDamage(attacker.attackPower);
                }
            } else if (attacker.facing == 1) {
                if (heroY < attacker.posY - offset + reach && attacker.posY < heroY && heroX < attacker.posX + halfWidth && heroX > attacker.posX - halfWidth) {
                    this.setFacing(0);
                    this.takeDamage(attacker.attackPower);
                }
            } else if (attacker.facing == 2) {
                // When the first entry of enemies.heroes is enabled and has type 5, a left-facing
                // attacker is tested on its right-hand side instead, and the hero is turned left.
                if (GameMain.instance.enemies.heroes[0] != null && GameMain.instance.enemies.heroes[0].enabled && GameMain.instance.enemies.heroes[0].type == 5) {
                    if (attacker.posX < heroX && heroX < attacker.posX - offset + reach && heroY < attacker.posY + halfWidth && heroY > attacker.posY - halfWidth) {
                        this.setFacing(2);
                        this.takeDamage(attacker.attackPower);
                    }
                } else if (heroX > attacker.posX + offset - reach && attacker.posX > heroX && heroY < attacker.posY + halfWidth && heroY > attacker.posY - halfWidth) {
                    this.setFacing(3);
                    this.takeDamage(attacker.attackPower);
                }
            } else if (attacker.facing == 3) {
                // Mirror of the case above for a right-facing attacker.
                if (GameMain.instance.enemies.heroes[0] != null && GameMain.instance.enemies.heroes[0].enabled && GameMain.instance.enemies.heroes[0].type == 5) {
                    if (heroX > attacker.posX + offset - reach && attacker.posX > heroX && heroY < attacker.posY + halfWidth && heroY > attacker.posY - halfWidth) {
                        this.setFacing(3);
                        this.takeDamage(attacker.attackPower);
                    }
                } else if (attacker.posX < heroX && heroX < attacker.posX - offset + reach && heroY < attacker.posY + halfWidth && heroY > attacker.posY - halfWidth) {
                    this.setFacing(2);
                    this.takeDamage(attacker.attackPower);
                }
            }

        }
    }

    /**
     * Damage is power minus defense, with a negative result raised to 1. Power 10 against defense
     * 4 deals 6, power 3 deals 1, and power equal to defense deals 0. The value must stay in
     * damageTaken until updateHurt has made its popup, and is reset to 0 afterwards.
     */
    public void takeDamage(int power) {
        GameMain.instance.player.damageTaken = power - GameMain.instance.player.defense;
        if (GameMain.instance.player.damageTaken < 0) {
            GameMain.instance.player.damageTaken = 1;
        }

        GameMain.instance.player.hp -= GameMain.instance.player.damageTaken;
        // If the hero is already in state 6, this advances the running hurt animation instead of
        // starting a new one, and no popup is added.
        this.updateHurt();
        GameMain.instance.player.damageTaken = 0;
    }

    public void moveMap(int dx, int dy) {
        GameMain.instance.movePlayer(dx, dy);
    }

    /**
     * Moves distance pixels in the direction of GameMain.instance.player.facing; a facing outside
     * 0–3 moves nothing.
     */
    public void moveForward(int distance) {
        int heroFacing = GameMain.instance.player.facing;
        switch (heroFacing) {
            case 0:
                GameMain.instance.movePlayer(0, -distance);
                break;
            case 1:
                GameMain.instance.movePlayer(0, distance);
                break;
            case 2:
                GameMain.instance.movePlayer(-distance, 0);
                break;
            case 3:
                GameMain.instance.movePlayer(distance, 0);
        }

    }

    /**
     * Moves opposite to the facing, then adds an extra 8-pixel push when the hurt animation is at
     * its first frame.
     */
    public void moveBackward(int distance) {
        int heroFacing = GameMain.instance.player.facing;
        switch (heroFacing) {
            case 0:
                GameMain.instance.movePlayer(0, distance);
                break;
            case 1:
                GameMain.instance.movePlayer(0, -distance);
                break;
            case 2:
                GameMain.instance.movePlayer(distance, 0);
                break;
            case 3:
                GameMain.instance.movePlayer(-distance, 0);
        }

        // knock back at the start of the hurt animation
        if (this.state == 6 && this.frame == 0) {
            switch (this.facing) {
                case 0:
                    this.moveMap(0, 8);
                    break;
                case 1:
                    this.moveMap(0, -8);
                    break;
                case 2:
                    this.moveMap(8, 0);
                    break;
                case 3:
                    this.moveMap(-8, 0);
            }
        }

    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public void shiftPosition(int dx, int dy) {
        this.posX += dx;
        this.posY += dy;
    }

    public void resetPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * Returns 0 instead of posX when Guard.isLocked() is true.
     */
    public int getPosX() {
        if (Guard.isLocked()) {
            return 0;
        }

        return this.posX;
    }

    public int getPosY() {
        return this.posY;
    }

    /**
     * Looks up the animation for the state and facing and returns its frame count; for example,
     * state 7 facing 1 uses animation 29, which has 7 frames. The state must be 0–13 and the
     * direction 0–3, or the array access throws.
     */
    public int frameCount(int animState, int direction) {
        int animIndex = this.animTable[animState][direction];
        return this.animFrames[animIndex].length;
    }

    /**
     * Per-tick entry point: advances the active state, then draws the frame chosen for it. Each
     * action method may change state or frame, so drawing uses the values left after that call.
     */
    public void updateState() {
        switch (this.state) {
            case 0:
                // Returning to idle frees every action sheet and makes sure the stand/move sheet
                // is loaded. Slot 1 is freed only on maps of type 0, where handleKey does not
                // start attacks.
                if (GameMain.instance.mapType == 0 && this.heroImages[1] != null) {
                    this.heroImages[1] = null;
                }

                if (this.heroImages[2] != null) {
                    this.heroImages[2] = null;
                }

                if (this.heroImages[3] != null) {
                    this.heroImages[3] = null;
                }

                if (this.heroImages[4] != null) {
                    this.heroImages[4] = null;
                }

                if (this.heroImages[5] != null) {
                    this.heroImages[5] = null;
                }

                if (this.heroImages[6] != null) {
                    this.heroImages[6] = null;
                }

                if (this.heroImages[0] == null) {
                    this.heroImages[0] = GameUtils.loadImage("Hero_Stand&Move");
                }
                break;
            case 1:
                if (this.heroImages[0] == null) {
                    this.heroImages[0] = GameUtils.loadImage("Hero_Stand&Move");
                }
                break;
            // State 2 has no update step here and is only drawn.
            case 2:
            default:
                break;
            case 3:
                this.updateAttack();
                break;
            case 4:
                this.updateAttack();
                break;
            case 5:
                this.updateAttack();
                break;
            case 6:
                this.updateHurt();
                break;
            case 7:
                this.updateDashSkill();
                break;
            case 8:
                this.updateHealSkill();
                break;
            case 9:
                this.updateMpPotion();
                break;
            case 10:
                this.updateTeleportSkill();
                break;
            case 11:
                this.updateFireSkill();
                break;
            case 12:
                this.updateHpPotion();
                break;
            case 13:
                this.updateDead();
        }

        // Drawing happens for every state, after its update.
        this.drawFrame(this.state, this.frame, this.posX, this.posY, this.facing);
    }

    /**
     * During dash frames 5 and 6, pushes the hero moveStep (8) pixels up, down or left, or 10
     * pixels to the right. Nothing moves when Guard.isTampered() returns true.
     */
    public void updateDashMove() {
        if (Guard.isTampered()) {
            return;
        }

        if (this.state == 7 && (this.frame == 5 || this.frame == 6)) {
            switch (this.facing) {
                case 0:
                    this.moveMap(0, -this.moveStep);
                    break;
                case 1:
                    this.moveMap(0, this.moveStep);
                    break;
                case 2:
                    this.moveMap(-this.moveStep, 0);
                    break;
                case 3:
                    this.moveMap(10, 0);
            }
        }

    }

    /**
     * True in states 3, 4 and 5; always false when Guard.isTampered() returns true.
     */
    private boolean isAttacking() {
        if (Guard.isTampered()) {
            return false;
        }

        return this.state == 3 || this.state == 4 || this.state == 5;
    }

    public void clearKey(int key) {
        if (key == this.currentKey) {
            this.currentKey = 0;
        }

    }

    /**
     * Copies the current messages first, because the shift overwrites entries it still has to
     * read. The item name then goes to slot 0, each older entry moves down one, the fourth is
     * dropped, and the display timer restarts at 30. Slot 0 keeps the colour values it already
     * had.
     */
    public void addGainedItem(UpgradeLevel item) {
        String[] oldMessages = new String[this.messageCount];
        int[][] oldColors = new int[this.messageCount][2];

        int i;
        for (i = 0; i < this.messageCount; ++i) {
            oldMessages[i] = GameMain.instance.player.messages[i];
            oldColors[i][0] = GameMain.instance.player.messageColors[i][0];
            oldColors[i][1] = GameMain.instance.player.messageColors[i][1];
        }

        // push the new item name to the front and shift the older entries down
        for (i = 0; i < this.messageCount; ++i) {
            if (i == 0) {
                GameMain.instance.player.messages[0] = GameMain.instance.inventory.getItemName(item);
            } else {
                GameMain.instance.player.messages[i] = oldMessages[i - 1];
                GameMain.instance.player.messageColors[i][0] = oldColors[i - 1][0];
                GameMain.instance.player.messageColors[i][1] = oldColors[i - 1][1];
            }
        }

        GameMain.instance.player.messageTimer = GameMain.instance.player.messageDuration;
    }

    /**
     * Records the key, then does nothing while stage input is locked or while the hero is hurt or
     * dead. Otherwise an action key first tries to pick up loot. The combo history is cleared if
     * it has expired or a finisher is running. A key of 0 lets walking fall back to idle, and any
     * other key is acted on only when no skill or potion state (7 to 12) is running. 48 to 57 and
     * 35 are the MIDP number and pound key codes, and the switch treats some negative codes like
     * number keys.
     */
    public void handleKey(int key) {
        this.currentKey = key;
        if (GameMain.instance.stageFlow.inputLocked) {
            return;
        }

        if (this.state != 6 && this.state != 13) {
            // Action press: the first actor in lifeState 2 with lootTimer above 0 whose item is
            // touching the hero gives up its loot, and the key does nothing else.
            if (this.currentKey == 53 || this.currentKey == -5) {
                for (int i = 0; i < GameMain.instance.enemies.actorCount; ++i) {
                    if (GameMain.instance.enemies.actors[i] != null && GameMain.instance.enemies.actors[i].lifeState == 2 && GameMain.instance.enemies.actors[i].lootTimer > 0 && GameMain.instance.isTouching(GameMain.instance.enemies.actors[i].currentItem, GameMain.instance.enemies.actors[i].lootX, GameMain.instance.enemies.actors[i].lootY)) {
                        GameMain.instance.inventory.generateLoot(GameMain.instance.enemies.actors[i]);
                        this.addGainedItem(GameMain.instance.enemies.actors[i].currentItem);
                        GameMain.instance.inventory.addItem(GameMain.instance.enemies.actors[i].currentItem);
                        // The actor slot is cleared so its loot cannot be taken twice.
                        GameMain.instance.enemies.actors[i] = null;
                        GameMain.instance.player.pickupPending = false;
                        return;
                    }
                }
            }

            // An expired comboTimer or a running finisher empties the combo, so the next press
            // starts a new chain.
            if (this.comboTimer < 0 || this.state == 5) {
                this.comboIndex = -1;

                for (int i = 0; i < this.comboSize; ++i) {
                    this.comboKeys[i] = 0;
                }
            }

            // Key 0 (nothing pressed, or cleared by clearKey) keeps the idle loop cycling and
            // returns walking to idle; attacks, hurt and skills finish on their own.
            if (this.currentKey == 0) {
                if (!this.isAttacking() && this.state != 6 && this.state != 7 && this.state != 8 && this.state != 9 && this.state != 10 && this.state != 11 && this.state != 12) {
                    this.advanceFrame();
                }

                return;
            }

            if (this.state != 7 && this.state != 8 && this.state != 9 && this.state != 10 && this.state != 11 && this.state != 12) {
                switch (this.currentKey) {
                    case -6:
                        // The inventory key is ignored on this one stage configuration.
                        if (GameMain.instance.mapName == "stageMap1" && GameMain.instance.mapVariant == 0 && GameMain.instance.mapType == 1 && GameMain.instance.mapSubtype == 0) {
                            break;
                        }

                        GameMain.instance.inventoryOpen = true;
                        GameCanvas.instance.soundPlayer.stopSound();
                        GameMain.instance.setScreen(GameMain.instance.inventory);
                        GameCanvas.keyHeld = true;
                        break;
                    case -5:
                    case 53:
                        // An attack needs a map type other than 0, no dialogue in progress and no
                        // attack already running.
                        if (!this.isAttacking() && GameMain.instance.mapType != 0 && !GameMain.instance.talking) {
                            if (this.currentKey == 53 || this.currentKey == -5) {
                                // Up to five presses are recorded. A sixth press resets comboIndex
                                // to −1 without clearing the slots, so the next press overwrites
                                // slot 0 while the other slots keep their values.
                                if (this.comboIndex < this.comboSize - 1) {
                                    ++this.comboIndex;
                                    this.comboKeys[this.comboIndex] = 53;
                                    this.comboTimer = this.comboResetDelay;
                                } else {
                                    this.comboIndex = -1;
                                }
                            }

                            GameCanvas.instance.soundPlayer.playSound(2);
                            this.updateAttack();
                        }
                        break;
                    case -4:
                    case 54:
                        // Only an idle or walking hero moves; other states fall through the inner
                        // switch without moving.
                        if (this.state != 3) {
                            switch (this.state) {
                                case 0:
                                    this.setFacing(this.facingRight);
                                    this.startMove();
                                    this.moveMap(this.moveStep, 0);
                                    break;
                                case 1:
                                    this.setFacing(this.facingRight);
                                    this.startMove();
                                    this.moveMap(this.moveStep, 0);
                            }
                        }
                        break;
                    case -3:
                    case 52:
                        if (this.state != 3) {
                            switch (this.state) {
                                case 0:
                                    this.setFacing(this.facingLeft);
                                    this.startMove();
                                    this.moveMap(-this.moveStep, 0);
                                    break;
                                case 1:
                                    this.setFacing(this.facingLeft);
                                    this.startMove();
                                    this.moveMap(-this.moveStep, 0);
                            }
                        }
                        break;
                    case -2:
                    case 56:
                        if (this.state != 3) {
                            switch (this.state) {
                                case 0:
                                    this.setFacing(this.facingDown);
                                    this.startMove();
                                    this.moveMap(0, this.moveStep);
                                    break;
                                case 1:
                                    this.setFacing(this.facingDown);
                                    this.startMove();
                                    this.moveMap(0, this.moveStep);
                            }
                        }
                        break;
                    case -1:
                    case 50:
                        if (this.state != 3) {
                            switch (this.state) {
                                case 0:
                                    this.setFacing(this.facingUp);
                                    this.startMove();
                                    this.moveMap(0, -this.moveStep);
                                    break;
                                case 1:
                                    this.setFacing(this.facingUp);
                                    this.startMove();
                                    this.moveMap(0, -this.moveStep);
                            }
                        }
                        break;
                    // Skill keys unlock by rank: pound teleports from rank 3, 0 heals from rank 4,
                    // 1 and 3 use HP and MP potions from rank 1, 7 dashes from rank 2, and 9 casts
                    // fire from rank 5. Dash and fire also require a map type other than 0.
                    case 35:
                        if (this.rank >= 3) {
                            this.updateTeleportSkill();
                        }
                        break;
                    case 48:
                        if (this.rank >= 4) {
                            this.updateHealSkill();
                        }
                        break;
                    case 49:
                        if (this.rank >= 1) {
                            this.updateHpPotion();
                        }
                        break;
                    case 51:
                        if (this.rank >= 1) {
                            this.updateMpPotion();
                        }
                        break;
                    case 55:
                        if (this.rank >= 2 && GameMain.instance.mapType != 0) {
                            this.updateDashSkill();
                        }
                        break;
                    case 57:
                        if (this.rank >= 5 && GameMain.instance.mapType != 0) {
                            this.updateFireSkill();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Draws each part listed for the frame, stopping at the −1 terminator. For each part the clip
     * is set to the part's screen rectangle and the whole sheet is drawn shifted so its source
     * rectangle lands inside the clip. Facing 3 is drawn mirrored through DirectGraphics; without
     * DirectGraphics no part is drawn for that facing. Nothing is drawn when Guard.isTampered()
     * returns true.
     */
    private void drawFrame(int animState, int animFrame, int x, int y, int direction) {
        if (Guard.isTampered()) {
            return;
        }

        int animIndex = this.animTable[animState][direction];
        // The length includes the −1 terminator, which ends the loop before it could be used as a
        // part index.
        int partCount = this.animFrames[animIndex][animFrame].length;

        for (int i = 0; i < partCount; ++i) {
            int part = this.animFrames[animIndex][animFrame][i];
            if (part == -1) {
                break;
            }

            int imageIndex = this.frameParts[part][0];
            int srcX = this.frameParts[part][1];
            int srcY = this.frameParts[part][2];
            int width = this.frameParts[part][3];
            int height = this.frameParts[part][4];
            int offsetX = this.frameParts[part][5];
            int offsetY = this.frameParts[part][6];
            if (direction == this.facingRight) {
                // facing right reuses the left-facing frames, mirrored
                if (GameCanvas.hasDirectGraphics) {
                    // With part 0 (width 45, offset −12), the clip spans x − 12 to x + 32 when
                    // unmirrored and x − 34 to x + 10 when mirrored.
                    int clipX = x - (width + offsetX + 1);
                    int clipY = y + offsetY;
                    GameUtils.setClip(clipX, clipY, width, height);
                    // After a horizontal flip, source column srcX sits imageWidth − srcX − width
                    // pixels from the sheet's left edge, so the sheet is drawn that far to the
                    // left of the clip.
                    int drawX = clipX + srcX - this.heroImages[imageIndex].getWidth() + width;
                    int drawY = clipY - srcY;
                    DirectGraphics directGraphics = GameCanvas.directGraphics;
                    directGraphics.drawImage(this.heroImages[imageIndex], drawX, drawY, 0, DirectGraphics.FLIP_HORIZONTAL);
                }
            } else {
                // The sheet is shifted by the source position, so its point (srcX, srcY) lands on
                // the clip's top-left corner.
                int clipX = x + offsetX;
                int clipY = y + offsetY;
                int drawX = clipX - srcX;
                int drawY = clipY - srcY;
                GameUtils.setClip(clipX, clipY, width, height);
                GameUtils.drawImage(this.heroImages[imageIndex], drawX, drawY, 0);
            }

            // Resetting the clip after every part keeps later drawing on the full screen.
            GameUtils.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }

    }

    /**
     * Outlines a rectangle in front of the hero. halfWidth is always 15. range is 25, or 40 when
     * facing up; dash and fire use 40 and the finisher 45 in any facing. Facing down at (104,
     * 104), the result is a 30×25 rectangle at (89, 104). Facing left or right, the box is range
     * wide and 45 tall, starting 30 pixels above the hero.
     */
    public void drawRangeRect(int x, int y) {
        int heroX = this.posX;
        int heroY = this.posY;
        int halfWidth = 15;
        int range = 25;
        int rectX = 0;
        int rectY = 0;
        int rectWidth = 0;
        int rectHeight = 0;
        switch (this.facing) {
            case 0:
                halfWidth = 15;
                range = 40;
                break;
            case 1:
                halfWidth = 15;
                range = 25;
                break;
            case 2:
                halfWidth = 15;
                range = 25;
                break;
            case 3:
                halfWidth = 15;
                range = 25;
        }

        if (this.state == 7) {
            halfWidth = 15;
            range = 40;
        } else if (this.state == 11) {
            halfWidth = 15;
            range = 40;
        } else if (this.state == 5) {
            halfWidth = 15;
            range = 45;
        }

        switch (this.facing) {
            case 0:
                rectX = heroX - halfWidth;
                rectY = heroY - range;
                rectWidth = 2 * halfWidth;
                rectHeight = range;
                break;
            case 1:
                rectX = heroX - halfWidth;
                rectY = heroY;
                rectWidth = 2 * halfWidth;
                rectHeight = range;
                break;
            case 2:
                rectX = heroX - range;
                rectY = heroY - 2 * halfWidth;
                rectWidth = range;
                rectHeight = 3 * halfWidth;
                break;
            case 3:
                rectX = heroX;
                rectY = heroY - 2 * halfWidth;
                rectWidth = range;
                rectHeight = 3 * halfWidth;
        }

        GameUtils.setColor(16711935);
        GameCanvas.graphics.drawRect(rectX, rectY, rectWidth, rectHeight);
    }
}
