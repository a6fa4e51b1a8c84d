/**
 * 精灵渲染数据结构
 */
public class SpriteDef {

    // 类型
    public int type;
    // 编号
    public int id;
    public String name;
    public int posX;
    public int posY;
    public int speed;
    public int weight;
    
    public int variant;
    public int halfWidth;
    /**
     * Each row holds seven values; in every type that has a table, rows 0 and 2 are equal and rows
     * 1 and 3 differ only in the last value, by one.
     */
    public int[][] frameTable;
    // 动画帧序列表
    public int[][][] animTable;
    
    // 当前帧序号
    public int frameIndex;
    public String label;
    public boolean visible;
    public int width;
    public int height;
    public int padding;
    public int offset;

    /**
     * Sets the flag on the sprite passed in, not on this object.
     */
    public void setVisible(SpriteDef sprite, boolean visible) {
        sprite.visible = visible;
    }

    /**
     * 精灵初始化，也用于重置状态
     * @param id  编号
     * @param posX   横坐标
     * @param posY  纵坐标
     * @param speed 移动像素数
     * @param weight 权重
     */
    public void init(String name, int type, int id, int posX, int posY, int speed, int weight) {
        // Because init also resets a sprite, fields it does not assign keep their previous values.
        // frameIndex is never touched, and padding is set only for type 0. For a type outside 0 to
        // 10, halfWidth, offset, talkRange and both tables stay as they were.
        this.name = name;
        this.type = type;
        this.id = id;
				this.posX = posX;
				this.posY = posY;
				this.width = posX;
				this.height = posY;
				this.speed = speed;
				this.weight = weight;
				// A sprite is always visible right after init.
				this.visible = true;
        // Types 0 to 10 all set halfWidth 10 and offset 0; talkRange is 32 for each of them except
        // type 8.
        switch(type) {
						case 0:
						{
							this.halfWidth = 10;
							this.offset = 0;
							this.talkRange = 32 ;
							this.padding = 0;
							// Tables are allocated anew on every call, so each sprite owns its own
							// arrays and a reset replaces them.
							this.frameTable = new int[][]{
								{0, 0, 20, 19, 14, -9, -9 },
								{0, 1, 1, 17, 18, -8, -27},
								{0, 0, 20, 19, 14, -9, -9 },
								{0, 1, 1, 17, 18, -8, -26},
							};
							// animTable[0] holds four sequences of frameTable row indices, each
							// ended by -1: sequences 0 and 1 alternate rows 0 and 1, and sequences
							// 2 and 3 alternate rows 2 and 3.
							this.animTable = new int[][][] {{
								{ 0, 1, -1},
								{ 0, 1, -1},
								{ 2, 3, -1},
								{ 2, 3, -1}
							}};
							break;
						}
						case 1:
						{
							this.halfWidth = 10;
							this.offset = 0;
							this.talkRange = 32 ;
							// Types 1 to 7, 9 and 10 repeat the type 0 layout; only the frameTable
							// values differ, and padding is left untouched.
							this.frameTable = new int[][]{
								{0, 19, 22, 23, 12, -11, -7},
								{0, 19, 4, 23, 17, -11, -24},
								{0, 19, 22, 23, 12, -11, -7},
								{0, 19, 4, 23, 17, -11, -23},
							};
							this.animTable = new int[][][] {{
								{ 0, 1, -1},
								{ 0, 1, -1},
								{ 2, 3, -1},
								{ 2, 3, -1}
							}};
							break;
						}
						case 2:
						{
							this.halfWidth = 10;
							this.offset = 0;
							this.talkRange = 32 ;
							this.frameTable = new int[][]{
								{0, 43, 26, 23, 8, -10, -3},
								{0, 42, 0, 29, 25, -12, -28},
								{0, 43, 26, 23, 8, -10, -3},
								{0, 42, 0, 29, 25, -12, -27},
							};
							this.animTable = new int[][][] {{
								{ 0, 1, -1},
								{ 0, 1, -1},
								{ 2, 3, -1},
								{ 2, 3, -1}
							}};
							break;
						}
						case 3:
						{
							this.halfWidth = 10;
							this.offset = 0;
							this.talkRange = 32 ;
							this.frameTable = new int[][]{
								{0, 71, 26, 19, 8, -9, -3},
								{0, 71, 3, 21, 22, -10, -25},
								{0, 71, 26, 19, 8, -9, -3},
								{0, 71, 3, 21, 22, -10, -24},
							};
							this.animTable = new int[][][] {{
								{ 0, 1, -1},
								{ 0, 1, -1},
								{ 2, 3, -1},
								{ 2, 3, -1}
							}};
							break;
						}
						case 4:
						{
							this.halfWidth = 10;
							this.offset = 0;
							this.talkRange = 32 ;
							this.frameTable = new int[][]{
								{0, 97, 27, 18, 7, -8, -3},
								{0, 92, 1, 28, 25, -13, -28},
								{0, 97, 27, 18, 7, -8, -3},
								{0, 92, 1, 28, 25, -13, -27},
							};
							this.animTable = new int[][][] {{
								{ 0, 1, -1},
								{ 0, 1, -1},
								{ 2, 3, -1},
								{ 2, 3, -1}
							}};
							break;
						}
						case 5:
						{
							this.halfWidth = 10;
							this.offset = 0;
							this.talkRange = 32 ;
							this.frameTable = new int[][]{
								{0, 122, 27, 19, 7, -9, -2},
								{0, 120, 4, 23, 22, -11, -24},
								{0, 122, 27, 19, 7, -9, -2},
								{0, 120, 4, 23, 22, -11, -23},
							};
							this.animTable = new int[][][] {{
								{ 0, 1, -1},
								{ 0, 1, -1},
								{ 2, 3, -1},
								{ 2, 3, -1}
							}};
							break;
						}
						case 6:
						{
							this.halfWidth = 10;
							this.offset = 0;
							this.talkRange = 32 ;
							this.frameTable = new int[][]{
								{0, 146, 26, 14, 8, -6, -1},
								{0, 143, 5, 20, 20, -9, -21},
								{0, 146, 26, 14, 8, -6, -1},
								{0, 143, 5, 20, 20, -9, -20},
							};
							this.animTable = new int[][][] {{
								{ 0, 1, -1},
								{ 0, 1, -1},
								{ 2, 3, -1},
								{ 2, 3, -1}
							}};
							break;
						}
						case 7:
						{
							this.halfWidth = 10;
							this.offset = 0;
							this.talkRange = 32 ;
							this.frameTable = new int[][]{
								{0, 163, 24, 24, 10, -9, -6},
								{0, 164, 6, 18, 17, -8, -23},
								{0, 163, 24, 24, 10, -9, -6},
								{0, 164, 6, 18, 17, -8, -22},
							};
							this.animTable = new int[][][] {{
								{ 0, 1, -1},
								{ 0, 1, -1},
								{ 2, 3, -1},
								{ 2, 3, -1}
							}};
							break;
						}
						case 8:
						{
							this.halfWidth = 10;
							this.offset = 0;
							// Type 8 gets talkRange 16 and no tables, so frameTable and animTable
							// stay null on a new sprite or keep the previous type's arrays after a
							// reset.
							this.talkRange = 16 ;
							break;
						}
						case 9:
						{
							this.halfWidth = 10;
							this.offset = 0;
							this.talkRange = 32 ;
							this.frameTable = new int[][]{
								{0, 189, 22, 18, 12, -8, -8},
								{0, 187, 4, 19, 17, -9, -25},
								{0, 189, 22, 18, 12, -8, -8},
								{0, 187, 4, 19, 17, -9, -24},
							};
							this.animTable = new int[][][] {{
								{ 0, 1, -1},
								{ 0, 1, -1},
								{ 2, 3, -1},
								{ 2, 3, -1}
							}};
							break;
						}
						case 10:
						{
							this.halfWidth = 10;
							this.offset = 0;
							this.talkRange = 32 ;
							this.frameTable = new int[][]{
								{0, 208, 27, 16, 7, -7, -3},
								{0, 207, 0, 17, 26, -8, -29},
								{0, 208, 27, 16, 7, -7, -3},
								{0, 207, 0, 17, 26, -8, -28},
							};
							this.animTable = new int[][][] {{
								{ 0, 1, -1},
								{ 0, 1, -1},
								{ 2, 3, -1},
								{ 2, 3, -1}
							}};
							break;
						}
					}
      }
    
    /**
     * Set by init: 32 for every type with tables and 16 for type 8.
     */
    public int talkRange;
}
