/*
 * Holds one tile map and the portals, talkers and enemies of the current section for a MIDP game.
 * loadMap reads a tile atlas image and a four-layer tile grid from a .dat resource. setupLevel
 * builds the portal and talker arrays, spawns enemies through GameMain.instance.enemies and may
 * jump the story to an event. Every drawing routine works from the shared cameraX/cameraY: the
 * tile passes first recompute the visible tile range, and the portal and talker passes subtract
 * the camera from world positions. Collision asks getTile for layer 3 and treats any point off the
 * grid as blocked, so loadMap must succeed before any drawing or walkability query reads tileData
 * or stageImage.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * World coordinates are pixels measured from the top-left corner of tile (0, 0). A screen position
 * is always the world position minus cameraX/cameraY.
 */
public class GameMap {

	// -------------------------------------------------
	// 字段
	// -------------------------------------------------
	private final byte tileWidth = 16;
	/**
	 * Width and height are both 16, so pixel 70 falls in tile 4 (70 / 16) and tile 4 starts at
	 * pixel 64. Every pixel-to-tile conversion here divides by these values, and every
	 * tile-to-pixel conversion multiplies by them.
	 */
	private final byte tileHeight = 16;

	/**
	 * These are codes stored in collision layer 3 of tileData. isWalkable rejects only tileBlocked
	 * and tileWall, so empty and door tiles can be walked on. getTile also returns tileBlocked for
	 * any point outside the grid, which makes off-map points unwalkable.
	 */
	private final byte tileEmpty = 0;
	private final byte tileBlocked = 1;
	private final byte tileDoor = 2;
	private final byte tileWall = 3;

	// -------------------------------------------------
	// 地图数据字段
	// -------------------------------------------------
	public short mapWidth;
	/**
	 * mapWidth and mapHeight give the map size in pixels, that is the tile count times 16; loadMap
	 * fills them in.
	 */
	public short mapHeight;
	/**
	 * This is the largest camera position that keeps the view inside the map: the map's pixel size
	 * minus the view size. A 30-column map gives 480 - 176 = 304. isOutOfBounds tests positions
	 * against these limits.
	 */
	private short maxScrollX;
	private short maxScrollY;
	/**
	 * The view size is fixed at 176 by 208 in the constructor. It bounds the visible tile range
	 * and sets the clip that is restored after each tile.
	 */
	public short viewWidth;
	public short viewHeight;
	private byte spawnPhase;
	private byte spawnDelay;
	/**
	 * This is the grid size in tiles, decoded from the four header bytes of the .dat file.
	 */
	private short mapColumns;
	private short mapRows;
	/**
	 * The array is indexed [layer][row][column], with four layers per tile. Drawing reads any
	 * layer; collision reads layer 3.
	 */
	private byte[][][] tileData;
	/**
	 * This atlas holds nine tiles per row. drawTileLayer draws it once per visible tile, clipped
	 * to that tile's cell.
	 */
	private Image stageImage;
	/**
	 * The visible tile range runs from the start index (inclusive) to the end index (exclusive).
	 * updateViewBounds recomputes it before each tile pass.
	 */
	private int startTileX;
	private int startTileY;
	private int endTileX;
	private int endTileY;
	/**
	 * This is the camera's top-left corner in world pixels. The field is public, and the setters
	 * below also change it.
	 */
	public int cameraX;
	public int cameraY;

	// -------------------------------------------------
	// 实体列表（传送门与 NPC）
	// -------------------------------------------------
	int portalCount;
	/**
	 * The bobbing phase for drawArrows. It cycles 0, 1, 2 and is added to each arrow's y.
	 */
	int arrowFrame;
	/**
	 * drawArrows loads this lazily. releaseImages and removeLastPortal drop it, so the next
	 * drawArrows call loads it again.
	 */
	Image arrowImage;
	/**
	 * The slot count of portalCache, set to 15 by the constructor.
	 */
	int maxPortals;
	int talkerCount;
	/**
	 * clearTalkers nulls the first talkerCount slots of this array.
	 */
	SpriteDef[] portalCache;
	/**
	 * drawTalker cuts every talker's slices from this sheet. setupLevel loads it only while it is
	 * null, and clearTalkers drops it.
	 */
	Image npcImage;
	/**
	 * Only the first portalCount entries are read. setupLevel replaces the whole array for each
	 * section it handles.
	 */
	public ItemData[] portals;
	/**
	 * Entries are read up to talkerCount. Every talker loop stops at the first null entry or at
	 * the first talker whose type is 8.
	 */
	public SpriteDef[] talkers;
	int resetFlag;
	// 进入地图时需要推进的剧情编号，-1 表示不触发
	int eventId;

	// =================================================
	// 构造函数
	// =================================================
	public GameMap() {
		// Only display and cache settings are set here. Map data stays empty until loadMap, and
		// portals and talkers stay null until setupLevel assigns them.
		this.arrowFrame = 0;
		this.maxPortals = 15;
		this.portalCache = new SpriteDef[this.maxPortals];
		this.npcImage = null;
		this.eventId = -1; // 默认不触发任何剧情
		// Tile culling and scroll limits use this fixed 176x208 size. The talker routines clip and
		// test against GameCanvas.gameWidth and gameHeight instead.
		this.viewWidth = 176;
		this.viewHeight = 208;
		this.spawnPhase = 0;
		this.spawnDelay = 20;
	}

	// =================================================
	// 1. 资源加载
	// =================================================

	/**
	 * 加载地图数据
	 * 
	 * @param mapName 图块图片文件名前缀（如 "stageMap0"）
	 * @param mapId   地图编号，对应数据文件 "{mapName}_{mapId}.dat"
	 */
	public void loadMap(final String mapName, final int mapId) {
		// The old atlas and arrow references are dropped first, so the previous images can be
		// collected before the new atlas is loaded.
		this.releaseImages();
		int tileByteCount = 0;
		int[] tileBytes = null;
		try {

			// ---------------------------------------------
			// 1. 加载图块图片（部分地图共用其他地图的图集）
			// ---------------------------------------------
			if (mapName == "stageMap03") {
				// These names borrow another map's atlas: stageMap03 draws with stageMap1, and
				// stageMap5 with stageMap3. The .dat file below still uses mapName itself. The
				// test uses ==, which compares references in Java; equal string literals are
				// interned, so a literal argument with this text matches.
				this.stageImage = null;
				this.stageImage = GameUtils.loadImage("stageMap1");
			} else if (mapName == "stageMap5") {
				this.stageImage = null;
				this.stageImage = GameUtils.loadImage("stageMap3");
			} else {
				this.stageImage = null;
				this.stageImage = GameUtils.loadImage(mapName);
			}

			// ---------------------------------------------
			// 2. 加载地图数据文件
			// ---------------------------------------------
			final InputStream is = Guard.openResource(this.getClass(),
					new StringBuffer().append("/").append(mapName).append("_")
							.append(mapId).append(".dat").toString());
			// The resource path is /<mapName>_<mapId>.dat. For example, mapName stageMap1 with
			// mapId 3 opens /stageMap1_3.dat.
			final DataInputStream dataInputStream = new DataInputStream(is);
			// The header is four unsigned bytes holding two little-endian 16-bit counts: bytes 0
			// and 1 are the column count, and bytes 2 and 3 are the row count.
			final int[] header = new int[4];
			for (int i = 0; i < 4; ++i) {
				header[i] = dataInputStream.readUnsignedByte();
			}

			// ---------------------------------------------
			// 读取地图宽高（图块数量）
			// ---------------------------------------------
			this.mapColumns = (byte) (header[1] << 8 | (header[0] & 0xff)); // 图块数量，宽
			// The low byte comes first, so header bytes 30, 0 give 0 << 8 | 30 = 30 columns. Both
			// counts are cast to byte, so only the low 8 bits are kept, and only counts up to 127
			// come through unchanged.
			this.mapRows = (byte) (header[3] << 8 | (header[2] & 0xff)); // 图块数量，高
			// Each tile takes four bytes, one per layer. A 30-column by 40-row map therefore needs
			// 4800 bytes after the header, and reading stops there.
			tileByteCount = this.mapColumns * this.mapRows * 4;
			tileBytes = new int[tileByteCount];
			for (int j = 0; j < tileByteCount; ++j) {
				tileBytes[j] = dataInputStream.readUnsignedByte();
			}
			dataInputStream.close();

			// ---------------------------------------------
			// 解析图块数据：每个图块 4 个字节，对应 4 个图层，第 3 层用于通行判断
			// ---------------------------------------------
			this.tileData = null;
			this.tileData = new byte[4][this.mapRows][this.mapColumns];
			for (int row = 0; row < this.mapRows; ++row) {
				for (int column = 0; column < this.mapColumns; ++column) {
					// Tiles are stored row-major, with each tile's four layer bytes adjacent. In a
					// 30-column map, tile (row 2, column 5) starts at 30*2*4 + 4*5 = 260, so its
					// layer values are bytes 260 to 263.
					final int tileOffset = this.mapColumns * row * 4 + 4 * column;
					// Values were read unsigned (0..255) and are narrowed back to signed byte
					// here, so tile ids above 127 are stored as negative numbers.
					this.tileData[0][row][column] = (byte) tileBytes[tileOffset + 0];
					this.tileData[1][row][column] = (byte) tileBytes[tileOffset + 1];
					this.tileData[2][row][column] = (byte) tileBytes[tileOffset + 2];
					this.tileData[3][row][column] = (byte) tileBytes[tileOffset + 3];
				}
			}

			// ---------------------------------------------
			// 计算地图像素尺寸与最大滚动范围
			// ---------------------------------------------
			this.mapWidth = this.mapColumns; // tile count width
			this.mapWidth *= this.tileWidth; // * tileSize
			this.mapHeight = this.mapRows; // tile count height
			this.mapHeight *= this.tileHeight; // * tileSize
			// Subtracting the view size gives the scroll limit. If the map is smaller than the
			// view, the limit is negative, and isOutOfBounds then rejects every non-negative
			// position on that axis.
			this.maxScrollX = this.mapWidth;
			this.maxScrollX -= this.viewWidth;
			this.maxScrollY = this.mapHeight;
			this.maxScrollY -= this.viewHeight;
		} catch (Exception ex) {
			// Any exception ends loading at the step where it occurred. Fields assigned before
			// that point keep their new values, and a stack trace is printed only when
			// GameUtils.debugEnabled is set.
			if (GameUtils.debugEnabled) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 释放当前加载的图块图片与箭头图片
	 */
	public void releaseImages() {
		// This clears image references only; tileData, portals and talkers are left as they are.
		this.stageImage = null;
		this.arrowImage = null;
	}

	// =================================================
	// 2. 渲染
	// =================================================

	/**
	 * 绘制指定图层的可见图块
	 * 
	 * @param layer 图层索引
	 * @param shakeFrame 屏幕抖动计时，取偏移表中 7 - shakeFrame 处的值
	 */
	public void drawTileLayer(final int layer, final int shakeFrame) {
		// The culling range is recomputed from the current camera on every call, so camera moves
		// made earlier in the frame take effect for this layer.
		this.updateViewBounds();

		// 整层按偏移表做横向平移，绘制完成后还原
		GameCanvas.graphics.translate(
				new int[] { 1, -1, 2, -2, 1, -1, 0, 0 }[7 - shakeFrame], 0);
		// shakeFrame must be 0..7, or the table lookup throws ArrayIndexOutOfBoundsException.
		// shakeFrame 7 reads index 0 and shifts the layer 1 px right; 6 shifts it -1, 5 shifts +2,
		// 4 shifts -2, and 1 and 0 read the trailing zeros, giving no shift.
		for (int i = this.startTileY; i < this.endTileY; ++i) {
			for (int j = this.startTileX; j < this.endTileX; ++j) {
				// Tile (row i, column j) lands at its world pixel minus the camera. With cameraX
				// 40, column 3 is drawn at x 8.
				final int drawX = j * this.tileWidth - this.cameraX;
				final int drawY = i * this.tileHeight - this.cameraY;

				// 图集每行 9 个图块，按图块编号偏移图集后裁剪绘制
				final int srcX = drawX - this.tileData[layer][i][j] % 9
						* this.tileWidth;
				// The whole atlas is positioned so the wanted tile falls under this cell's clip.
				// Tile id 20 is atlas column 20 % 9 = 2 and row 20 / 9 = 2, so the atlas is drawn
				// 32 px left of and 32 px above the cell.
				final int srcY = drawY - this.tileData[layer][i][j] / 9
						* this.tileWidth;
				// The clip limits drawing to one 16x16 cell. Restoring the full-view clip right
				// after the draw stops the next tile, and anything drawn later, from being cut to
				// this cell.
				GameUtils.setClip(drawX, drawY, this.tileWidth,
						this.tileHeight);
				GameUtils.drawImage(this.stageImage, srcX, srcY, Graphics.TOP | Graphics.LEFT);
				GameUtils.setClip(0, 0, this.viewWidth, this.viewHeight);
			}
		}
		// Undoing the translation keeps the shake offset from carrying into later drawing. It must
		// use the same shakeFrame as the first translate, or the canvas ends up shifted.
		GameCanvas.graphics.translate(
				-new int[] { 1, -1, 2, -2, 1, -1, 0, 0 }[7 - shakeFrame], 0);
	}

	/**
	 * 在固定位置绘制 2 行 6 列的图块区域
	 */
	public void drawTilePatch() {
		// Only the camera matters here; the patch does not read tileData. Both rows copy the atlas
		// cell at source (32, 208).
		this.updateViewBounds();
		int type = 0;
		for (int i = 0; i < 2; i++) {
			for (int b = 0; b < 6; ++b) {
				// The patch covers world x 192..287 and y 464..495, which is 6 by 2 cells of 16
				// px, shifted by the camera like the tile layers.
				final int drawX = 192 + 0 + b * 16 - this.cameraX;
				final int drawY = 464 + i * 16 - this.cameraY;
				if (i == 2) {
					type = 48;
					GameUtils.drawImageClipped(this.stageImage, drawX, drawY,
							16, 16, type, 208, 0);
				} else {
					type = 32;
					GameUtils.drawImageClipped(this.stageImage, drawX, drawY,
							16, 16, type, 208, 0);
				}
			}
		}
	}

	/**
	 * 绘制各传送门的范围框与文字
	 */
	public void drawPortalLabels() {
		// Each portal's outline spans its center plus or minus its half size, in world pixels
		// shifted by the camera. A portal at center (112, 464) with half size 16 and camera (0,
		// 300) gives a box from (96, 148) to (128, 180).
		for (int i = 0; i < this.portalCount; ++i) {
			final ItemData regionArea = this.portals[i];
			final int n3 = regionArea.centerX - regionArea.halfWidth
					- this.cameraX;
			final int n4 = regionArea.centerY - regionArea.halfHeight
					- this.cameraY;
			final int n5 = regionArea.centerX + regionArea.halfWidth
					- this.cameraX;
			final int n6 = regionArea.centerY + regionArea.halfHeight
					- this.cameraY;
			GameCanvas.graphics.setColor(0xaa00);
			// The second rectangle starts one pixel up and left and ends at the same right and
			// bottom edges, giving a two-colour border on the top and left. The label is drawn at
			// the box's top-left with anchor 0, which MIDP treats as TOP|LEFT.
			GameCanvas.graphics.drawRect(n3, n4, n5 - n3, n6 - n4);
			GameCanvas.graphics.setColor(0xaaff);
			GameCanvas.graphics.drawRect(n3 - 1, n4 - 1, n5 - n3 + 1, n6 - n4
					+ 1);
			GameCanvas.graphics.setColor(0xfffff);
			GameCanvas.graphics.drawString("传送门", n3, n4, 0);
		}
	}

	// =================================================
	// 3. 坐标与碰撞
	// =================================================

	/**
	 * 根据当前相机位置更新开始/结束图块索引
	 */
	private void updateViewBounds() {
		// The start index is the tile under the camera's top-left corner. Java division truncates
		// toward zero, so a camera at -10 still yields 0, and the clamps below turn anything more
		// negative into 0.
		this.startTileX = this.cameraX / this.tileWidth;
		this.startTileY = this.cameraY / this.tileHeight;
		// The end index is exclusive and one tile past the last fully covered tile, so a partly
		// visible tile at the right or bottom edge is still drawn. Camera (40, 100) gives columns
		// 2 to 14 and rows 6 to 20. Math.abs makes a camera at -10 give (10 + 176) / 16 + 1 = 12.
		this.endTileX = (Math.abs(this.cameraX) + this.viewWidth)
				/ this.tileWidth + 1;
		this.endTileY = (Math.abs(this.cameraY) + this.viewHeight)
				/ this.tileHeight + 1;
		// Clamping to the grid keeps drawTileLayer's tileData lookups inside the arrays when the
		// camera nears or passes the right or bottom edge.
		if (this.endTileX > this.mapColumns) {
			this.endTileX = this.mapColumns;
		}
		if (this.endTileY > this.mapRows) {
			this.endTileY = this.mapRows;
		}
		if (this.startTileX < 0) {
			this.startTileX = 0;
		}
		if (this.startTileY < 0) {
			this.startTileY = 0;
		}
	}

	/**
	 * 获取世界坐标对应的图块值
	 * 
	 * @param layer 图层索引
	 * @param x     世界坐标 X（像素）
	 * @param y     世界坐标 Y（像素）
	 * @return 图块值，超出地图时返回 1
	 */
	public int getTile(final int layer, final int x, final int y) {
		final int tileColumn = x / this.tileWidth;
		final int tileRow = y / this.tileHeight;
		// Negative x and y are tested separately because division truncates toward zero. x = -5
		// gives column 0, which would otherwise read a real tile instead of reporting blocked.
		if (x < 0 || tileColumn >= this.mapColumns || y < 0
				|| tileRow >= this.mapRows) {
			return this.tileBlocked; // out of bounds → blocked
		}
		// layer must be 0..3; it is not checked, and any other value throws when indexing
		// tileData.
		return this.tileData[layer][tileRow][tileColumn];
	}

	/**
	 * 检测世界坐标是否可通行（第 3 层图块不为 1 或 3）
	 * 
	 * @param x 世界坐标 X
	 * @param y 世界坐标 Y
	 * @return true=可通行，false=被阻挡
	 */
	public boolean isWalkable(final int x, final int y) {
		// getTile returns tileBlocked for off-grid points, so they are never walkable. Codes 0 and
		// 2, and any value other than 1 and 3, count as walkable.
		return this.getTile(3, x, y) != this.tileBlocked && this.getTile(3, x, y) != this.tileWall;
	}

	/**
	 * 检测坐标是否超出相机可滚动范围
	 */
	public boolean isOutOfBounds(final int n, final int n2) {
		// Both ends are inclusive: 0 and maxScrollX are inside. The test compares against the
		// scroll limits rather than the map size, so it checks camera positions; for a
		// 480-pixel-wide map, x 304 is inside and x 305 is out.
		return n < 0 || n > this.maxScrollX || n2 < 0 || n2 > this.maxScrollY;
	}

	// =================================================
	// 4. 视口控制
	// =================================================

	/**
	 * 设置视口位置（Guard 标志置位时不生效）
	 */
	public void setCameraChecked(final int n, final int n2) {
		// While Guard.isFlagged() returns true, the call is ignored and the camera keeps its
		// previous value. setCamera below assigns the camera unconditionally.
		if (Guard.isFlagged()) {
			return;
		}
		this.cameraX = n;
		this.cameraY = n2;
	}

	/**
	 * 移动视口（增量）
	 */
	public void moveCamera(final int n, final int n2) {
		// The result is not clamped: cameraX 300 moved by 10 becomes 310 even when maxScrollX is
		// 304. Range checking is left to isOutOfBounds.
		final int cameraX = n + this.cameraX;
		final int cameraY = n2 + this.cameraY;
		this.cameraX = cameraX;
		this.cameraY = cameraY;
	}

	/**
	 * 设置视口绝对位置
	 */
	public void setCamera(final int n, final int n2) {
		// This is the same assignment as setCameraChecked, without the Guard check.
		this.cameraX = n;
		this.cameraY = n2;
	}

	/**
	 * 获取视口 X 坐标（Guard 标志置位时返回 0）
	 */
	public int getCameraX() {
		// Talker drawing reads the camera through this getter on GameMain.instance.stageGrid.
		// While Guard.isFlagged() is true, those sprites are placed as if cameraX were 0.
		if (Guard.isFlagged()) {
			return 0;
		}
		return this.cameraX;
	}

	/**
	 * 获取视口 Y 坐标
	 */
	public int getCameraY() {
		// Unlike getCameraX, this getter has no Guard check.
		return this.cameraY;
	}

	// =================================================
	// 5. 逻辑帧
	// =================================================

	/**
	 * 空实现
	 */
	public void onIdle() {
	}

	/**
	 * 绘制所有传送门的方向箭头，并做简单的上下抖动
	 */
	public void drawArrows() {
		// The image is loaded on the first call after any release, so its width and height are
		// read only after this check.
		if (this.arrowImage == null) {
			this.arrowImage = GameUtils.loadImage("arrowhead");
		}
		// The frame advances once per call and wraps after 2. Added to y, it moves every arrow
		// down 0, 1 or 2 pixels in turn.
		this.arrowFrame++;
		this.arrowFrame %= 3; // 0, 1, 2, 0, 1, 2, ...
		for (int i = 0; i < this.portalCount; ++i) {
			final ItemData portal = this.portals[i];
			final int portalX = portal.centerX
					- this.cameraX;
			final int portalY = portal.centerY
					- this.cameraY;
			int dir = portal.direction;
			// By default the arrow is centered horizontally on the portal, with its bottom edge at
			// the portal center. A 16x16 arrow for a portal at screen (100, 50) starts at (92,
			// 34).
			int x = portalX - this.arrowImage.getWidth() / 2;
			int y = portalY - this.arrowImage.getHeight();
			final int offset = 20;
			// The direction moves the arrow away from that default spot. Direction 1 moves it 20
			// px up, 2 moves it 20 px right and 3 moves it 20 px left. Direction 0 moves it 35 px
			// down (20 + 15), except when GameMain.instance.mapType is 0 and mapSubtype is 5 or 3,
			// where it moves 5 px up instead. Any other direction value keeps the default spot.
			switch (dir) {
				case 0: {
					if (GameMain.instance.mapType == 0
							&& (GameMain.instance.mapSubtype == 5 || GameMain.instance.mapSubtype == 3)) {
						y -= 5;
						break;
					}
					y = y + offset + 15;
					break;
				}
				case 1: {
					y -= offset;
					break;
				}
				case 2: {
					x += offset;
					break;
				}
				case 3: {
					x -= offset;
					break;
				}
				default:
					break;
			}
			// arrowFrame is added to y only, so the bobbing is vertical whatever the portal's
			// direction.
			GameUtils.drawImage(this.arrowImage, x, y + this.arrowFrame,
					0);
		}
	}

	/**
	 * 查找方向一致且范围内包含指定坐标的传送门
	 */
	public ItemData findPortal(final int x, final int y, final int direction) {
		// Returns the first portal, in array order, whose direction equals the argument and whose
		// box strictly contains the point; points on the border do not match. For a portal at
		// (232, 88) with half size (8, 32), x 224 is outside and x 225 is inside.
		for (int i = 0; i < this.portalCount; ++i) {
			final ItemData portal = this.portals[i];
			final int left = portal.centerX
					- portal.halfWidth;
			final int top = portal.centerY
					- portal.halfHeight;
			final int right = portal.centerX
					+ portal.halfWidth;
			final int bottom = portal.centerY
					+ portal.halfHeight;
			if (direction == portal.direction && x > left && x < right && y > top
					&& y < bottom) {
				return portal;
			}
		}
		// Returns null when nothing matches, including when portalCount is 0.
		return null;
	}

	/**
	 * A linear search by portalId over the first portalCount entries; the first match wins, and
	 * null means none was found.
	 */
	public ItemData findPortalById(final int portalId) {
		for (int i = 0; i < this.portalCount; ++i) {
			final ItemData portal = this.portals[i];
			if (portal.portalId == portalId) {
				return portal;
			}
		}
		return null;
	}

	/**
	 * Requires portalCount > 0. The count is decremented first and the slot at the new count is
	 * released, so at zero the call indexes -1 and throws. The released object stays in the array
	 * but lies beyond portalCount, so every portal loop here skips it. Dropping arrowImage makes
	 * drawArrows load it again on its next call.
	 */
	public void removeLastPortal() {
		--this.portalCount;
		this.portals[this.portalCount].release();
		if (this.arrowImage != null) {
			this.arrowImage = null;
		}
	}

	// =================================================
	// 7. NPC 对话系统
	// =================================================

	/**
	 * 清空 NPC 缓存与图片
	 */
	public void clearTalkers() {
		// The whole call is ignored while Guard.isFlagged() is true, so talkerCount and npcImage
		// keep their values.
		if (Guard.isFlagged()) {
			return;
		}
		// This clears the first talkerCount slots of portalCache. The talkers array keeps its
		// entries, but once talkerCount is 0, no talker loop reaches them.
		int i = 0;
		while (i < this.talkerCount) {
			this.portalCache[i] = null;
			++i;
		}
		this.npcImage = null;
		this.talkerCount = 0;
		// collectGarbage is called only after every reference above has been cleared.
		GameUtils.collectGarbage();
	}

	/**
	 * 绘制画面内的 NPC（遇到空位或类型 8 即停止）
	 */
	public void drawVisibleTalkers() {
		// A null slot or a talker of type 8 ends the whole pass, not just that entry, so no talker
		// after it is drawn in this frame.
		for (int i = 0; i < this.talkerCount; i++) {
			if (talkers[i] == null || talkers[i].type == 8) {
				return;
			} else if (isInsideScreen(talkers[i].posX
					- GameMain.instance.stageGrid.getCameraX(),
					talkers[i].posY
							- GameMain.instance.stageGrid.getCameraY())) {
				// drawTalker advances the animation, so only talkers that pass the screen test
				// animate during this pass.
				drawTalker(talkers[i]);
			}
		}
	}

	/**
	 * 判断屏幕坐标是否在画面内
	 */
	public boolean isInsideScreen(int x, int y) {
		// The bounds are strict: a point at 0, at gameWidth or at gameHeight counts as outside.
		// Only the talker's anchor point is tested, so a sprite whose anchor is just off screen is
		// skipped even if its slices would show.
		if (0 < x && x < GameCanvas.gameWidth && 0 < y && y < GameCanvas.gameHeight)
			return true;
		else
			return false;
	}

	/**
	 * 绘制画面内、与玩家横向距离足够近且不在玩家上方的 NPC
	 */
	public void drawTalkersInFront() {
		// This uses the same stopping rule as drawVisibleTalkers. A talker is drawn only if it is
		// on screen, horizontally within halfWidth of the player, and its posY is at or below the
		// player's y. A talker at x 100 with halfWidth 16 passes for a player at x 110 (distance
		// 10) but not for one at x 116.
		for (int i = 0; i < this.talkerCount; i++) {
			if (talkers[i] == null || talkers[i].type == 8) {
				return;
			} else if (isInsideScreen(
					talkers[i].posX - GameMain.instance.stageGrid.getCameraX(),
					talkers[i].posY - GameMain.instance.stageGrid.getCameraY())
					&& Math.abs(talkers[i].posX - GameMain.instance.playerX()) < talkers[i].halfWidth
					&& talkers[i].posY >= GameMain.instance.playerY()) {
				// A talker drawn here after drawVisibleTalkers in the same frame has its
				// frameIndex advanced twice in that frame.
				drawTalker(talkers[i]);
			}
		}
	}

	/**
	 * 推进 NPC 动画一帧并绘制
	 */
	public void drawTalker(SpriteDef talker) {
		// The camera is read through GameMain.instance.stageGrid's getters, so the Guard check
		// inside getCameraX applies to the talker's x position.
		int x = talker.posX - GameMain.instance.stageGrid.getCameraX();
		int y = talker.posY - GameMain.instance.stageGrid.getCameraY();

		// 更新帧索引（待机动画）
		talker.frameIndex++;
		// Only animation row 0 is used. Each call steps one frame and wraps by the row's length,
		// so a four-frame row plays 0, 1, 2, 3, 0.
		talker.frameIndex %= talker.animTable[0].length;
		// 取当前帧下的切块编号列表
		int sliceCount = talker.animTable[0][talker.frameIndex].length;
		// Each frame holds a list of slice ids, and -1 ends the list before the end of its array.
		// Slices are drawn in list order, so later slices appear on top.
		for (int j = 0; j < sliceCount; j++) {
			int sliceId = talker.animTable[0][talker.frameIndex][j];
			if (sliceId == -1) {
				break;
			}
			// 取切块在图片中的位置、尺寸及绘制偏移
			int srcX = talker.frameTable[sliceId][1];
			int srcY = talker.frameTable[sliceId][2];
			int regionWidth = talker.frameTable[sliceId][3];
			int regionHeight = talker.frameTable[sliceId][4];
			int offsetX = talker.frameTable[sliceId][5];
			int offsetY = talker.frameTable[sliceId][6];
			int clipX = x + offsetX;
			int clipY = y + offsetY;
			// Drawing the whole sheet at the clip position minus the source position puts the
			// slice's source corner on the clip corner. A talker at screen x 80, with offset -8
			// and source x 32, gives clipX 72 and imageX 40.
			int imageX = clipX - srcX;
			int imageY = clipY - srcY;
			// 裁剪后绘制该切块
			GameUtils.setClip(clipX, clipY, regionWidth, regionHeight);
			GameUtils.drawImage(this.npcImage, imageX, imageY, 0);
			// The full-screen clip is restored after every slice, so neither the next slice nor
			// later drawing is limited to this rectangle.
			GameUtils.setClip(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
		}
	}

	/**
	 * 绘制 NPC 头顶的名称
	 */
	public void drawTalkerNames() {
		// Stops at the first null or type-8 talker, like the two draw passes.
		for (int i = 0; i < this.talkerCount; ++i) {
			if (talkers[i] == null || talkers[i].type == 8) {
				return;
			}
			// This reads the cameraX and cameraY fields directly rather than the getters, so the
			// Guard check in getCameraX does not move the names. The text is centered on posX,
			// with its top 34 px plus one font height above posY: posY 90, camera 0 and font
			// height 12 give y 44.
			final int nameX = talkers[i].posX - cameraX;
			final int nameY = talkers[i].posY - cameraY - 34
					- GameCanvas.fontHeight;
			// Only each talker's name field is drawn, as outlined text with two colour arguments
			// and a TOP|HCENTER anchor.
			GameUi.drawOutlinedText(0x40402, 0xf8df9b, talkers[i].name, nameX, nameY, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * 配置指定章节、地图的传送门、NPC 与剧情
	 * 
	 * @param chapterId 章节编号
	 * @param sectionId 地图编号
	 */
	public void setupLevel(int chapterId, int sectionId) {
		// Each chapter/section case follows the same order: set eventId, build a new portals array
		// of portalCount entries, then optionally spawn enemies and build a new talkers array. A
		// case that builds no talkers leaves talkers and talkerCount from whatever ran before. A
		// chapter/section pair with no case also keeps the previous portals and eventId.
		switch (chapterId) {
		case 0:
			switch (sectionId) {
			case 1:
				this.eventId = -1;
				// portalCount sizes the new array and bounds every portal loop in this class. It
				// has to equal the number of populate calls that follow, or a loop reaches a null
				// slot.
				this.portalCount = 3;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 112, 464, 16, 16, 1, "stageMap0", 0, 2, "100", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 232, 88, 8, 32, 3, "stageMap0", 0, 5, "101", 0);
				this.portals[2] = null;
				this.portals[2] = new ItemData();
				this.portals[2].populate(2, 80, 88, 8, 32, 2, "stageMap5", 5, 1, "102", 0);
				this.talkerCount = 4;
				this.talkers = null;
				// Talker loops run up to talkerCount but stop at the first null entry, so a slot
				// left unfilled here would hide every talker after it.
				this.talkers = new SpriteDef[talkerCount];
				// 卫兵
				this.talkers[0] = null;
				this.talkers[0] = new SpriteDef();
				this.talkers[0].init("卫兵", 2, 300, 70, 90, 1, 0);
				this.talkers[0].label = "卫兵:天牢密道";
				// The sheet is loaded after the first talker is built and then reused by later
				// sections, because the null test skips reloading until clearTalkers drops it.
				if (this.npcImage == null) {
					this.npcImage = GameUtils.loadImage("NPC");
				}
				// 内政大臣
				this.talkers[1] = null;
				this.talkers[1] = new SpriteDef();
				this.talkers[1].init("内政大臣", 4, 301, 74, 270, 1, 0);
				this.talkers[1].label = "内政大臣:内政厅";
				// 老人
				this.talkers[2] = null;
				this.talkers[2] = new SpriteDef();
				this.talkers[2].init("老人", 6, 312, 85, 170, 1, 0);
				this.talkers[2].label = "闲人";
				// 卫兵
				this.talkers[3] = null;
				this.talkers[3] = new SpriteDef();
				this.talkers[3].init("卫兵", 2, 311, 135, 410, 1, 0);
				this.talkers[3].label = "闲人";
				break;
			case 2:
				// eventId is set back to -1 in every section that should not trigger a story
				// event; otherwise the field would keep the previous section's value and trigger
				// that event again.
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 232, 256, 8, 32, 3, "stageMap0", 0, 3, "103", 0);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 184, 8, 32, 8, 0, "stageMap0", 0, 1, "104", 0);
				this.talkerCount = 2;
				this.talkers = null;
				this.talkers = new SpriteDef[this.talkerCount];
				// 铁匠
				this.talkers[0] = null;
				this.talkers[0] = new SpriteDef();
				this.talkers[0].init("铁匠", 7, 302, 106, 120, 1, 0);
				this.talkers[0].label = "铁匠:装备店";
				if (this.npcImage == null) {
					this.npcImage = GameUtils.loadImage("NPC");
				}
				// 卫兵
				this.talkers[1] = null;
				this.talkers[1] = new SpriteDef();
				this.talkers[1].init("卫兵", 2, 311, 215, 235, 1, 0);
				this.talkers[1].label = "闲人";
				break;
			case 3:
				// A non-negative eventId makes the end of this method jump the story to event 70,
				// provided GameCanvas.instance.dataMode is 1.
				this.eventId = 70;
				this.portalCount = 3;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 8, 328, 8, 48, 2, "stageMap0", 0, 2, "105", 0);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 120, 128, 48, 8, 0, "stageMap00", 0, 4, "106", 0);
				this.portals[2] = null;
				this.portals[2] = new ItemData();
				this.portals[2].populate(2, 232, 328, 8, 48, 3, "stageMap0", 0, 7, "107", 0);
				this.talkerCount = 6;
				this.talkers = null;
				this.talkers = new SpriteDef[this.talkerCount];
				// 侍卫队长
				this.talkers[0] = null;
				this.talkers[0] = new SpriteDef();
				this.talkers[0].init("侍卫队长", 3, 303, 120, 152, 1, 0);
				this.talkers[0].label = "侍卫队长:王宫";
				if (this.npcImage == null) {
					this.npcImage = GameUtils.loadImage("NPC");
				}
				// 卫兵
				this.talkers[1] = null;
				this.talkers[1] = new SpriteDef();
				this.talkers[1].init("卫兵", 2, 304, 70, 140, 1, 0);
				this.talkers[1].label = "卫兵:王宫";
				// 卫兵
				this.talkers[2] = null;
				this.talkers[2] = new SpriteDef();
				this.talkers[2].init("卫兵", 2, 304, 166, 140, 1, 0);
				this.talkers[2].label = "卫兵:王宫";
				// 卫兵
				this.talkers[3] = null;
				this.talkers[3] = new SpriteDef();
				this.talkers[3].init("卫兵", 2, 311, 84, 300, 1, 0);
				this.talkers[3].label = "闲人";
				// 卫兵
				this.talkers[4] = null;
				this.talkers[4] = new SpriteDef();
				this.talkers[4].init("卫兵", 2, 311, 150, 300, 1, 0);
				this.talkers[4].label = "闲人";
				// 吉斯
				this.talkers[5] = null;
				this.talkers[5] = new SpriteDef();
				this.talkers[5].init("吉斯", 10, 317, 85, 380, 1, 0);
				this.talkers[5].label = "闲人";
				break;
			case 4:
				this.eventId = -1;
				this.portalCount = 1;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 128, 296, 64, 8, 1, "stageMap0", 0, 3, "108", 1);
				// This section has twelve talkers. Ten of them share the same blank-name setup and
				// differ only in position, in two columns at x 50 and x 185, five rows each.
				this.talkerCount = 12;
				this.talkers = null;
				this.talkers = new SpriteDef[this.talkerCount];
				// 国王
				this.talkers[0] = null;
				this.talkers[0] = new SpriteDef();
				this.talkers[0].init("国王", 1, 305, 120, 75, 1, 0);
				this.talkers[0].label = "王宫";
				if (this.npcImage == null) {
					this.npcImage = GameUtils.loadImage("NPC");
				}
				// 侍卫队长
				this.talkers[1] = null;
				this.talkers[1] = new SpriteDef();
				this.talkers[1].init("侍卫队长", 3, 306, 90, 140, 1, 0);
				this.talkers[1].label = "王宫";
				// 卫兵
				this.talkers[2] = null;
				this.talkers[2] = new SpriteDef();
				this.talkers[2].init(" ", 2, 311, 50, 140, 1, 0);
				this.talkers[2].label = "闲人";
				// 卫兵
				this.talkers[3] = null;
				this.talkers[3] = new SpriteDef();
				this.talkers[3].init(" ", 2, 311, 50, 170, 1, 0);
				this.talkers[3].label = "闲人";
				// 卫兵
				this.talkers[4] = null;
				this.talkers[4] = new SpriteDef();
				this.talkers[4].init(" ", 2, 311, 50, 205, 1, 0);
				this.talkers[4].label = "闲人";
				// 卫兵
				this.talkers[5] = null;
				this.talkers[5] = new SpriteDef();
				this.talkers[5].init(" ", 2, 311, 50, 240, 1, 0);
				this.talkers[5].label = "闲人";
				// 卫兵
				this.talkers[6] = null;
				this.talkers[6] = new SpriteDef();
				this.talkers[6].init(" ", 2, 311, 50, 275, 1, 0);
				this.talkers[6].label = "闲人";
				// 卫兵
				this.talkers[7] = null;
				this.talkers[7] = new SpriteDef();
				this.talkers[7].init(" ", 2, 311, 185, 140, 1, 0);
				this.talkers[7].label = "闲人";
				// 卫兵
				this.talkers[8] = null;
				this.talkers[8] = new SpriteDef();
				this.talkers[8].init(" ", 2, 311, 185, 170, 1, 0);
				this.talkers[8].label = "闲人";
				// 卫兵
				this.talkers[9] = null;
				this.talkers[9] = new SpriteDef();
				this.talkers[9].init(" ", 2, 311, 185, 205, 1, 0);
				this.talkers[9].label = "闲人";
				// 卫兵
				this.talkers[10] = null;
				this.talkers[10] = new SpriteDef();
				this.talkers[10].init(" ", 2, 311, 185, 240, 1, 0);
				this.talkers[10].label = "闲人";
				// 卫兵
				this.talkers[11] = null;
				this.talkers[11] = new SpriteDef();
				this.talkers[11].init(" ", 2, 311, 185, 275, 1, 0);
				this.talkers[11].label = "闲人";
				break;
			case 5:
				this.eventId = -1;
				this.portalCount = 3;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 8, 120, 8, 32, 2, "stageMap0", 0, 1, "109", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 232, 208, 8, 80, 3, "stageMap0", 0, 6, "110", 0);
				this.portals[2] = null;
				this.portals[2] = new ItemData();
				this.portals[2].populate(2, 120, 80, 32, 8, 0, "stageMap2", 2, 1, "111", 0);
				this.talkerCount = 4;
				this.talkers = null;
				this.talkers = new SpriteDef[this.talkerCount];
				// 卫兵
				this.talkers[0] = null;
				this.talkers[0] = new SpriteDef();
				this.talkers[0].init("卫兵", 2, 307, 86, 78, 1, 0);
				this.talkers[0].label = "卫兵:城门(北部森林)";
				if (this.npcImage == null) {
					this.npcImage = GameUtils.loadImage("NPC");
				}
				// 卫兵
				this.talkers[1] = null;
				this.talkers[1] = new SpriteDef();
				this.talkers[1].init("卫兵", 2, 307, 150, 78, 1, 0);
				this.talkers[1].label = "卫兵:城门(北部森林)";
				// 骑士
				this.talkers[2] = null;
				this.talkers[2] = new SpriteDef();
				this.talkers[2].init("骑士", 3, 313, 86, 220, 1, 0);
				this.talkers[2].label = "闲人";
				// 游客
				this.talkers[3] = null;
				this.talkers[3] = new SpriteDef();
				this.talkers[3].init("游客", 5, 314, 216, 190, 1, 0);
				this.talkers[3].label = "闲人";
				break;
			case 6:
				this.eventId = -1;
				this.portalCount = 3;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 8, 160, 8, 32, 2, "stageMap0", 0, 5, "112", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 104, 472, 32, 8, 1, "stageMap0", 0, 7, "113", 1);
				this.portals[2] = null;
				this.portals[2] = new ItemData();
				this.portals[2].populate(2, 232, 312, 8, 32, 3, "stageMap1", 1, 1, "114", 0);
				this.talkerCount = 4;
				this.talkers = null;
				this.talkers = new SpriteDef[this.talkerCount];
				// 酒馆老板
				this.talkers[0] = null;
				this.talkers[0] = new SpriteDef();
				this.talkers[0].init("酒馆老板", 5, 308, 105, 90, 1, 0);
				this.talkers[0].label = "酒馆老板:酒馆";
				if (this.npcImage == null) {
					this.npcImage = GameUtils.loadImage("NPC");
				}
				// 卫兵
				this.talkers[1] = null;
				this.talkers[1] = new SpriteDef();
				this.talkers[1].init("卫兵", 2, 309, 198, 282, 1, 0);
				this.talkers[1].label = "卫兵:城门(东部森林/大黑山)";
				// 卫兵
				this.talkers[2] = null;
				this.talkers[2] = new SpriteDef();
				this.talkers[2].init("卫兵", 2, 311, 10, 140, 1, 0);
				this.talkers[2].label = "闲人";
				// 少女
				this.talkers[3] = null;
				this.talkers[3] = new SpriteDef();
				this.talkers[3].init("少女", 9, 315, 150, 105, 1, 0);
				this.talkers[3].label = "闲人";
				break;
			case 7:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 8, 112, 8, 80, 2, "stageMap0", 0, 3, "115", 2);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 72, 8, 32, 8, 0, "stageMap0", 0, 6, "116", 1);
				this.talkerCount = 4;
				this.talkers = null;
				this.talkers = new SpriteDef[this.talkerCount];
				// 杂货老太
				this.talkers[0] = null;
				this.talkers[0] = new SpriteDef();
				this.talkers[0].init("杂货老太", 0, 310, 170, 125, 1, 0);
				this.talkers[0].label = "杂货老太:道具店";
				if (this.npcImage == null) {
					this.npcImage = GameUtils.loadImage("NPC");
				}
				// 卫兵
				this.talkers[1] = null;
				this.talkers[1] = new SpriteDef();
				this.talkers[1].init("卫兵", 2, 311, 10, 76, 1, 0);
				this.talkers[1].label = "闲人";
				// 少女
				this.talkers[2] = null;
				this.talkers[2] = new SpriteDef();
				this.talkers[2].init("少女", 9, 315, 170, 190, 1, 0);
				this.talkers[2].label = "闲人";
				this.talkers[3] = null;
				this.talkers[3] = new SpriteDef();
				this.talkers[3].init("贵族", 4, 316, 74, 170, 1, 0);
				this.talkers[3].label = "闲人";
				break;
			}
			break;
		case 1:
			switch (sectionId) {
			case 0:
				this.eventId = -1;
				this.portalCount = 1;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 500, 500, 16, 32, 2, "stageMap0", 0, 6, "99", 2);
				this.talkerCount = 1;
				this.talkers = null;
				this.talkers = new SpriteDef[this.talkerCount];
				// 野外少女
				this.talkers[0] = null;
				this.talkers[0] = new SpriteDef();
				this.talkers[0].init("野外少女", 9, 319, 200, 120, 1, 0);
				this.talkers[0].label = "闲人";
				if (this.npcImage == null) {
					this.npcImage = GameUtils.loadImage("NPC");
				}
				break;
			case 1:
				// Event 401 fires on entry when dataMode is 1. This section also replaces the
				// talkers with a single entry whose label holds a sentence rather than a place
				// name.
				this.eventId = 401;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 8, 80, 8, 32, 2, "stageMap0", 0, 6, "117", 2);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 464, 560, 8, 32, 3, "stageMap1", 1, 2, "118", 0);
				// Enemies are spawned before the talkers array is replaced. The section id is
				// passed through unchanged, so table case 1 of spawnChapter1Enemies applies.
				this.spawnChapter1Enemies(sectionId);
				this.talkerCount = 1;
				this.talkers = null;
				this.talkers = new SpriteDef[this.talkerCount];
				// 事件NPC_000
				this.talkers[0] = null;
				this.talkers[0] = new SpriteDef();
				this.talkers[0].init("事件NPC_000", 8, 330, 28, 80, 1, 0);
				this.talkers[0].label = "森林中弥漫着邪恶的气息！";
				break;
			case 2:
				this.eventId = -1;
				this.portalCount = 3;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 8, 432, 8, 16, 2, "stageMap1", 1, 1, "119", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 592, 80, 8, 32, 3, "stageMap1", 1, 3, "120", 0);
				this.portals[2] = null;
				this.portals[2] = new ItemData();
				this.portals[2].populate(2, 512, 432, 8, 32, 3, "stageMap5", 5, 6, "151", 1);
				this.spawnChapter1Enemies(sectionId);
				break;
			case 3:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 8, 432, 8, 32, 2, "stageMap1", 1, 2, "121", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 464, 8, 16, 8, 0, "stageMap1", 1, 4, "122", 0);
				this.spawnChapter1Enemies(sectionId);
				break;
			case 4:
				this.eventId = 402;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 240, 592, 32, 8, 1, "stageMap1", 1, 3, "123", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 360, 8, 40, 8, 0, "stageMap1", 1, 5, "124", 0);
				this.spawnChapter1Enemies(sectionId);
				this.talkerCount = 1;
				this.talkers = null;
				this.talkers = new SpriteDef[this.talkerCount];
				// 事件NPC_001
				this.talkers[0] = null;
				this.talkers[0] = new SpriteDef();
				this.talkers[0].init("事件NPC_001", 8, 331, 330, 244, 1, 0);
				this.talkers[0].label = "好强烈的邪恶气息！";
				break;
			case 5:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 368, 584, 16, 8, 1, "stageMap1", 1, 4, "125", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 96, 592, 16, 8, 1, "stageMap1", 1, 6, "126", 0);
				this.spawnChapter1Enemies(sectionId);
				break;
			case 6:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 328, 8, 24, 8, 0, "stageMap1", 1, 5, "127", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 112, 584, 56, 8, 1, "stageMap1", 1, 7, "128", 0);
				this.spawnChapter1Enemies(sectionId);
				break;
			case 7:
				this.eventId = 403;
				this.portalCount = 1;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 304, 8, 48, 8, 0, "stageMap1", 1, 6, "129", 1);
				this.spawnChapter1Enemies(sectionId);
				this.talkerCount = 1;
				this.talkers = null;
				this.talkers = new SpriteDef[this.talkerCount];
				// 事件NPC_002
				this.talkers[0] = null;
				this.talkers[0] = new SpriteDef();
				this.talkers[0].init("事件NPC_002", 8, 332, 304, 28, 1, 0);
				this.talkers[0].label = "似乎这里就是邪恶气息的发源地！";
				break;
			case 8:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 8, 80, 8, 32, 2, "stageMap0", 0, 6, "98", 2);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 464, 560, 8, 32, 3, "stageMap1", 1, 2, "3", 0);
				// Section 8 passes the literal 1 instead of sectionId, so it spawns exactly the
				// same table as section 1.
				this.spawnChapter1Enemies(1);
				break;
			}
			break;
		case 2:
			switch (sectionId) {
			case 1:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 48, 592, 32, 8, 1, "stageMap0", 0, 5, "130", 2);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 280, 8, 40, 8, 0, "stageMap2", 2, 4, "135", 0);
				this.spawnChapter2Enemies(sectionId);
				break;
			case 4:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 320, 464, 32, 8, 1, "stageMap2", 2, 1, "132", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 8, 64, 8, 32, 2, "stageMap2", 2, 5, "137", 0);
				this.spawnChapter2Enemies(sectionId);
				break;
			case 5:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 584, 64, 8, 32, 3, "stageMap2", 2, 4, "138", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 80, 464, 16, 8, 1, "stageMap2", 2, 6, "139", 0);
				this.spawnChapter2Enemies(sectionId);
				break;
			case 6:
				this.eventId = 404;
				this.portalCount = 1;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 240, 16, 32, 16, 0, "stageMap2", 2, 5, "140", 1);
				this.spawnChapter2Enemies(sectionId);
				this.talkerCount = 1;
				this.talkers = null;
				this.talkers = new SpriteDef[this.talkerCount];
				// 事件NPC_003
				this.talkers[0] = null;
				this.talkers[0] = new SpriteDef();
				this.talkers[0].init("事件NPC_003", 8, 333, 240, 36, 1, 0);
				this.talkers[0].label = "好强烈的邪恶气息。我明明已经杀死它了，怎么又出现在这里？";
				break;
			}
			break;
		case 3:
			switch (sectionId) {
			case 1:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 16, 128, 8, 32, 2, "stageMap0", 0, 6, "141", 2);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 208, 128, 8, 32, 3, "stageMap3", 3, 2, "142", 0);
				this.spawnChapter3Enemies(sectionId);
				break;
			case 2:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				// The map name stageMap03 is one of the two names that loadMap draws with another
				// atlas (stageMap1).
				this.portals[0].populate(0, 16, 256, 8, 32, 2, "stageMap03", 3, 1, "141", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 416, 80, 16, 16, 0, "stageMap3", 3, 3, "143", 0);
				this.spawnChapter3Enemies(sectionId);
				break;
			case 3:
				this.eventId = -1;
				this.portalCount = 3;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 368, 592, 64, 16, 1, "stageMap3", 3, 2, "141", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 176, 48, 16, 16, 0, "stageMap3", 3, 5, "141", 0);
				this.portals[2] = null;
				this.portals[2] = new ItemData();
				this.portals[2].populate(2, 16, 496, 16, 32, 2, "stageMap3", 3, 6, "141", 0);
				this.spawnChapter3Enemies(sectionId);
				break;
			case 5:
				this.eventId = 405;
				this.portalCount = 1;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 192, 464, 64, 16, 1, "stageMap3", 3, 3, "141", 1);
				this.spawnChapter3Enemies(sectionId);
				this.talkerCount = 2;
				this.talkers = null;
				this.talkers = new SpriteDef[this.talkerCount];
				// 事件NPC_004
				this.talkers[0] = null;
				this.talkers[0] = new SpriteDef();
				this.talkers[0].init("事件NPC_004", 8, 334, 192, 444, 1, 0);
				this.talkers[0].label = "小Boss：“吼~！杀！杀！杀！”";
				// 事件NPC_005
				this.talkers[1] = null;
				this.talkers[1] = new SpriteDef();
				this.talkers[1].init("事件NPC_005", 8, 335, 240, 128, 1, 0);
				this.talkers[1].label = "好多宝藏，这里肯定是山贼的藏宝库。可是一个山贼都没见到，整个洞穴充满了怪物！不知道这里发生了什么？";
				break;
			case 6:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 224, 448, 16, 32, 3, "stageMap3", 3, 3, "141", 2);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 48, 32, 16, 16, 0, "stageMap3", 3, 7, "141", 0);
				this.spawnChapter3Enemies(sectionId);
				break;
			case 7:
				this.eventId = 406;
				this.portalCount = 1;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 208, 464, 48, 16, 1, "stageMap3", 3, 6, "141", 1);
				this.spawnChapter3Enemies(sectionId);
				this.talkerCount = 1;
				this.talkers = null;
				this.talkers = new SpriteDef[this.talkerCount];
				// 事件NPC_006
				this.talkers[0] = null;
				this.talkers[0] = new SpriteDef();
				this.talkers[0].init("事件NPC_006", 8, 336, 208, 444, 1, 0);
				this.talkers[0].label = "吼~！吼~！吼~！我的头~！好痛~！好痛~！！！吉斯~！我要杀了你~！我要杀了你~！";
				break;
			}
			break;
		case 4:
			switch (sectionId) {
			case 0:
				this.eventId = -1;
				this.portalCount = 1;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 500, 500, 16, 32, 2, "stageMap1", 0, 6, "100", 2);
				break;
			case 1:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 464, 544, 8, 32, 3, "stageMap0", 0, 6, "160", 2);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 96, 48, 16, 8, 0, "stageMap4", 4, 3, "100", 0);
				this.spawnChapter4Enemies(sectionId);
				break;
			case 3:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 432, 416, 32, 8, 1, "stageMap4", 4, 1, "100", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 16, 400, 8, 80, 2, "stageMap4", 4, 5, "161", 0);
				this.spawnChapter4Enemies(sectionId);
				break;
			case 5:
				this.eventId = -1;
				this.portalCount = 1;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 448, 432, 16, 32, 3, "stageMap4", 4, 3, "100", 1);
				this.spawnChapter4Enemies(sectionId);
				break;
			}
			break;
		case 5:
			switch (sectionId) {
			case 1:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 304, 160, 16, 32, 3, "stageMap0", 0, 1, "150", 2);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 80, 304, 16, 16, 1, "stageMap5", 5, 6, "100", 0);
				this.talkerCount = 1;
				this.talkers = null;
				this.talkers = new SpriteDef[this.talkerCount];
				// 神秘老人
				this.talkers[0] = null;
				this.talkers[0] = new SpriteDef();
				this.talkers[0].init("神秘老人", 6, 318, 200, 48, 1, 0);
				this.talkers[0].label = "天牢";
				if (this.npcImage == null) {
					this.npcImage = GameUtils.loadImage("NPC");
				}
				break;
			case 6:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 48, 32, 16, 16, 0, "stageMap5", 5, 1, "100", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 304, 272, 16, 16, 3, "stageMap1", 1, 2, "152", 2);
				// Chapter 5 section 6 spawns from an inline table with the same six-column layout
				// as the spawnChapterN tables: five rows of type 2, class 3.
				int[][] temp = { { 2, 3, 120, 100, 2, 1 }, { 2, 3, 100, 150, 2, 1 }, { 2, 3, 80, 200, 2, 1 },
						{ 2, 3, 50, 150, 2, 1 }, { 2, 3, 50, 100, 2, 1 } };
				// Each row becomes one spawnEnemy call, exactly as in the spawnChapterN loops,
				// with columns 0 to 4 passed and null as the last argument.
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
				break;
			}
			break;
		case 6:
			switch (sectionId) {
			case 1:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 320, 16, 48, 16, 0, "stageMap0", 0, 1, "165", 2);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 16, 544, 16, 32, 2, "stageMap6", 6, 2, "100", 0);
				this.spawnChapter6Enemies(sectionId);
				break;
			case 2:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 464, 64, 16, 32, 3, "stageMap6", 6, 1, "100", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 400, 592, 48, 16, 1, "stageMap6", 6, 9, "100", 0);
				this.spawnChapter6Enemies(sectionId);
				break;
			case 9:
				this.eventId = -1;
				this.portalCount = 2;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 240, 16, 32, 16, 0, "stageMap6", 6, 2, "100", 1);
				this.portals[1] = null;
				this.portals[1] = new ItemData();
				this.portals[1].populate(1, 16, 432, 16, 32, 2, "stageMap6", 6, 10, "166", 0);
				this.spawnChapter6Enemies(sectionId);
				break;
			case 10:
				this.eventId = -1;
				this.portalCount = 1;
				this.portals = null;
				this.portals = new ItemData[this.portalCount];
				this.portals[0] = null;
				this.portals[0] = new ItemData();
				this.portals[0].populate(0, 464, 288, 16, 32, 3, "stageMap6", 6, 9, "100", 1);
				this.spawnChapter6Enemies(sectionId);
				break;
			}
			break;
		}
		
		// ---------------------------------------------
		// 进入地图后推进剧情：仅在 dataMode == 1 且本地图设置了剧情编号时触发
		// ---------------------------------------------
		if (GameCanvas.instance.dataMode == 1 && this.eventId != -1) {
			// Runs only after every portal, enemy and talker of the section is in place. gotoEvent
			// receives the section's eventId first, and advance is called after it.
			GameMain.instance.stageFlow.gotoEvent(this.eventId);
			GameMain.instance.stageFlow.advance();
		}
	}

	/**
	 * 按地图编号生成第 1 章的敌人与场景物件
	 */
	public void spawnChapter1Enemies(int sectionId) {
		// Each table row reads {type, classId, x, y, arrayEdgeX, sixth column}. Only columns 0 to
		// 4 reach spawnEnemy, with null as the final argument, and the sixth column is never read.
		// x and y are world pixels. A section id with no case spawns nothing.
		switch (sectionId) {
			case 1: {
				int[][] temp = { { 0, 1, 64, 208, 2, 1 }, { 0, 1, 224, 80, 2, 1 }, { 0, 1, 432, 80, 2, 1 },
						{ 0, 1, 432, 272, 2, 1 }, { 0, 2, 64, 528, 2, 1 }, { 0, 2, 288, 432, 2, 1 },
						{ 0, 3, 384, 480, 2, 1 }, { 13, 2, 215, 42, 2, 1 }, { 13, 2, 23, 253, 2, 1 },
						{ 13, 2, 57, 444, 2, 1 }, { 13, 2, 312, 365, 2, 1 }, { 13, 2, 375, 222, 2, 1 },
						{ 13, 1, 457, 159, 2, 1 }, { 13, 3, 456, 493, 2, 1 }, { 14, 3, 426, 46, 2, 1 },
						{ 14, 3, 199, 396, 2, 1 } };
				// Rows are spawned in table order, one spawnEnemy call each. In section 1 that is
				// seven type 0 rows, then seven type 13 rows, then two type 14 rows.
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					// Column 4 is 2 and column 5 is 1 in every row of every table in this class;
					// only the type, class and position vary.
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 2: {
				int[][] temp = { { 0, 1, 70, 100, 2, 1 }, { 0, 1, 120, 400, 2, 1 }, { 0, 1, 140, 200, 2, 1 },
						{ 0, 1, 220, 60, 2, 1 }, { 0, 1, 320, 70, 2, 1 }, { 0, 3, 320, 140, 2, 1 },
						{ 0, 1, 330, 300, 2, 1 }, { 0, 2, 300, 370, 2, 1 }, { 0, 3, 470, 430, 2, 1 },
						{ 0, 3, 480, 270, 2, 1 }, { 0, 2, 510, 140, 2, 1 }, { 13, 2, 55, 60, 2, 1 },
						{ 13, 2, 262, 44, 2, 1 }, { 13, 2, 215, 126, 2, 1 }, { 13, 2, 296, 124, 2, 1 },
						{ 13, 2, 392, 142, 2, 1 }, { 13, 1, 357, 283, 2, 1 }, { 13, 3, 568, 45, 2, 1 },
						{ 13, 3, 552, 238, 2, 1 }, { 14, 3, 359, 92, 2, 1 }, { 14, 3, 487, 410, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 3: {
				int[][] temp = { { 0, 3, 60, 100, 2, 1 }, { 0, 3, 50, 230, 2, 1 }, { 0, 3, 90, 220, 2, 1 },
						{ 0, 3, 140, 370, 2, 1 }, { 0, 3, 100, 430, 2, 1 }, { 0, 4, 280, 90, 2, 1 },
						{ 0, 4, 260, 180, 2, 1 }, { 0, 4, 320, 430, 2, 1 }, { 0, 4, 400, 430, 2, 1 },
						{ 0, 4, 530, 380, 2, 1 }, { 0, 4, 410, 190, 2, 1 }, { 0, 4, 410, 190, 2, 1 },
						{ 0, 4, 530, 210, 2, 1 }, { 13, 2, 24, 94, 2, 1 }, { 13, 2, 25, 204, 2, 1 },
						{ 13, 2, 152, 428, 2, 1 }, { 13, 2, 281, 62, 2, 1 }, { 13, 2, 377, 174, 2, 1 },
						{ 13, 1, 392, 415, 2, 1 }, { 13, 3, 472, 302, 2, 1 }, { 14, 3, 125, 448, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 4: {
				int[][] temp = { { 0, 4, 100, 80, 2, 1 }, { 0, 4, 50, 140, 2, 1 }, { 0, 4, 50, 190, 2, 1 },
						{ 0, 4, 180, 210, 2, 1 }, { 0, 4, 200, 280, 2, 1 }, { 0, 5, 100, 410, 2, 1 },
						{ 0, 5, 160, 510, 2, 1 }, { 0, 5, 330, 560, 2, 1 }, { 0, 5, 310, 440, 2, 1 },
						{ 0, 5, 270, 280, 2, 1 }, { 0, 5, 340, 180, 2, 1 }, { 0, 5, 400, 130, 2, 1 },
						{ 13, 2, 103, 123, 2, 1 }, { 13, 2, 137, 173, 2, 1 }, { 13, 2, 104, 286, 2, 1 },
						{ 13, 2, 405, 333, 2, 1 }, { 13, 2, 440, 333, 2, 1 }, { 13, 1, 440, 190, 2, 1 },
						{ 14, 3, 422, 347, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 5: {
				int[][] temp = { { 0, 6, 40, 80, 2, 1 }, { 0, 6, 90, 170, 2, 1 }, { 0, 6, 210, 130, 2, 1 },
						{ 0, 6, 200, 170, 2, 1 }, { 0, 6, 110, 460, 2, 1 }, { 0, 6, 150, 470, 2, 1 },
						{ 0, 6, 400, 530, 2, 1 }, { 0, 6, 430, 440, 2, 1 }, { 0, 6, 300, 260, 2, 1 },
						{ 0, 6, 100, 200, 2, 1 }, { 0, 6, 390, 180, 2, 1 }, { 0, 6, 360, 150, 2, 1 },
						{ 0, 6, 420, 70, 2, 1 }, { 13, 2, 25, 46, 2, 1 }, { 13, 2, 72, 524, 2, 1 },
						{ 13, 2, 312, 460, 2, 1 }, { 13, 2, 391, 492, 2, 1 }, { 13, 2, 440, 46, 2, 1 },
						{ 14, 3, 67, 58, 2, 1 }, { 14, 3, 392, 46, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 6: {
				int[][] temp = { { 0, 7, 160, 90, 2, 1 }, { 0, 7, 150, 140, 2, 1 }, { 0, 7, 70, 240, 2, 1 },
						{ 0, 7, 50, 320, 2, 1 }, { 0, 7, 140, 290, 2, 1 }, { 0, 7, 220, 370, 2, 1 },
						{ 0, 7, 110, 570, 2, 1 }, { 0, 7, 280, 560, 2, 1 }, { 0, 7, 360, 470, 2, 1 },
						{ 0, 7, 300, 390, 2, 1 }, { 0, 7, 440, 380, 2, 1 }, { 0, 7, 430, 260, 2, 1 },
						{ 0, 7, 280, 170, 2, 1 }, { 0, 7, 340, 130, 2, 1 }, { 13, 2, 40, 60, 2, 1 },
						{ 13, 2, 214, 79, 2, 1 }, { 13, 2, 152, 168, 2, 1 }, { 13, 2, 232, 540, 2, 1 },
						{ 13, 2, 454, 350, 2, 1 }, { 14, 3, 296, 93, 2, 1 }, { 14, 3, 454, 334, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 7: {
				// Section 7 spawns a single type 15 entity at (180, 200), while the other sections
				// mix types 0, 13 and 14.
				int[][] temp = { { 15, 10, 180, 200, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
		}
	}

	/**
	 * 按地图编号生成第 2 章的敌人与场景物件
	 */
	public void spawnChapter2Enemies(int sectionId) {
		// Uses the same row layout as spawnChapter1Enemies. Enemy rows here are type 3, with class
		// ids rising from 10 to 19 across sections 1 to 5, followed by type 13 and type 14 rows.
		switch (sectionId) {
			case 1: {
				int[][] temp = { { 3, 10, 50, 500, 2, 1 }, { 3, 10, 120, 400, 2, 1 }, { 3, 10, 270, 360, 2, 1 },
						{ 3, 10, 90, 250, 2, 1 }, { 3, 10, 60, 200, 2, 1 }, { 3, 10, 160, 80, 2, 1 },
						{ 3, 10, 420, 80, 2, 1 }, { 3, 10, 390, 160, 2, 1 }, { 3, 10, 430, 320, 2, 1 },
						{ 3, 10, 420, 480, 2, 1 }, { 3, 10, 280, 520, 2, 1 }, { 3, 11, 380, 500, 2, 1 },
						{ 3, 11, 360, 120, 2, 1 }, { 13, 2, 168, 125, 2, 1 }, { 13, 2, 264, 125, 2, 1 },
						{ 13, 2, 409, 46, 2, 1 }, { 13, 2, 440, 254, 2, 1 }, { 13, 2, 441, 444, 2, 1 },
						{ 14, 3, 296, 268, 2, 1 }, { 14, 3, 414, 200, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 2: {
				int[][] temp = { { 3, 12, 250, 540, 2, 1 }, { 3, 12, 100, 500, 2, 1 }, { 3, 12, 70, 330, 2, 1 },
						{ 3, 12, 420, 550, 2, 1 }, { 3, 12, 420, 440, 2, 1 }, { 3, 12, 380, 290, 2, 1 },
						{ 3, 12, 370, 200, 2, 1 }, { 3, 13, 240, 380, 2, 1 }, { 3, 13, 220, 200, 2, 1 },
						{ 3, 13, 150, 90, 2, 1 }, { 3, 14, 400, 120, 2, 1 }, { 13, 2, 55, 110, 2, 1 },
						{ 13, 2, 218, 60, 2, 1 }, { 13, 2, 106, 270, 2, 1 }, { 13, 2, 264, 300, 2, 1 },
						{ 13, 2, 456, 76, 2, 1 }, { 13, 2, 360, 575, 2, 1 }, { 14, 3, 72, 270, 2, 1 },
						{ 14, 3, 376, 556, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 3: {
				int[][] temp = { { 3, 14, 210, 510, 2, 1 }, { 3, 14, 120, 480, 2, 1 }, { 3, 14, 330, 220, 2, 1 },
						{ 3, 14, 50, 160, 2, 1 }, { 3, 14, 240, 80, 2, 1 }, { 3, 14, 330, 110, 2, 1 },
						{ 3, 15, 420, 550, 2, 1 }, { 3, 15, 330, 450, 2, 1 }, { 3, 15, 160, 250, 2, 1 },
						{ 3, 15, 240, 250, 2, 1 }, { 3, 16, 400, 80, 2, 1 }, { 13, 2, 25, 267, 2, 1 },
						{ 13, 2, 57, 267, 2, 1 }, { 13, 2, 408, 156, 2, 1 }, { 13, 2, 154, 428, 2, 1 },
						{ 13, 2, 441, 574, 2, 1 }, { 14, 3, 39, 61, 2, 1 }, { 14, 3, 408, 60, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 4: {
				int[][] temp = { { 3, 16, 80, 250, 2, 1 }, { 3, 16, 160, 200, 2, 1 }, { 3, 16, 320, 380, 2, 1 },
						{ 3, 16, 500, 120, 2, 1 }, { 3, 17, 100, 100, 2, 1 }, { 3, 17, 220, 60, 2, 1 },
						{ 3, 17, 70, 380, 2, 1 }, { 3, 17, 200, 430, 2, 1 }, { 3, 17, 400, 450, 2, 1 },
						{ 3, 17, 500, 420, 2, 1 }, { 3, 18, 290, 180, 2, 1 }, { 13, 2, 40, 350, 2, 1 },
						{ 13, 2, 201, 173, 2, 1 }, { 13, 2, 264, 158, 2, 1 }, { 13, 2, 326, 284, 2, 1 },
						{ 13, 2, 472, 206, 2, 1 }, { 13, 2, 536, 333, 2, 1 }, { 14, 3, 167, 174, 2, 1 },
						{ 14, 3, 520, 220, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 5: {
				int[][] temp = { { 3, 18, 30, 230, 2, 1 }, { 3, 18, 50, 80, 2, 1 }, { 3, 18, 100, 80, 2, 1 },
						{ 3, 18, 320, 220, 2, 1 }, { 3, 18, 380, 300, 2, 1 }, { 3, 18, 220, 250, 2, 1 },
						{ 3, 18, 400, 150, 2, 1 }, { 3, 18, 480, 170, 2, 1 }, { 3, 18, 530, 120, 2, 1 },
						{ 3, 19, 100, 280, 2, 1 }, { 13, 2, 23, 43, 2, 1 }, { 13, 2, 24, 270, 2, 1 },
						{ 13, 2, 392, 126, 2, 1 }, { 13, 2, 535, 46, 2, 1 }, { 13, 2, 552, 268, 2, 1 },
						{ 13, 2, 470, 412, 2, 1 }, { 13, 2, 522, 412, 2, 1 }, { 14, 3, 166, 14, 2, 1 },
						{ 14, 3, 526, 268, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 6: {
				// Section 6 has one type 15 row at (260, 300) and two type 2 rows with class 19 at
				// y 80.
				int[][] temp = { { 15, 20, 260, 300, 2, 1 }, { 2, 19, 100, 80, 2, 1 }, { 2, 19, 380, 80, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
		}
	}

	/**
	 * 按地图编号生成第 3 章的敌人与场景物件
	 */
	public void spawnChapter3Enemies(int sectionId) {
		// Enemy rows here are type 1, with class ids from 20 to 27, followed in most sections by
		// type 13 and type 14 rows.
		switch (sectionId) {
			case 1: {
				int[][] temp = { { 1, 20, 190, 125, 2, 1 }, { 1, 20, 190, 190, 2, 1 }, { 1, 20, 120, 120, 2, 1 },
						{ 1, 20, 140, 260, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 2: {
				int[][] temp = { { 1, 20, 50, 150, 2, 1 }, { 1, 20, 120, 330, 2, 1 }, { 1, 20, 200, 100, 2, 1 },
						{ 1, 20, 230, 410, 2, 1 }, { 1, 20, 500, 140, 2, 1 }, { 1, 20, 500, 320, 2, 1 },
						{ 1, 20, 250, 180, 2, 1 }, { 1, 20, 400, 300, 2, 1 }, { 13, 2, 37, 92, 2, 1 },
						{ 13, 2, 136, 96, 2, 1 }, { 13, 2, 152, 206, 2, 1 }, { 13, 2, 268, 464, 2, 1 },
						{ 13, 2, 536, 96, 2, 1 }, { 13, 2, 552, 304, 2, 1 }, { 14, 3, 72, 92, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 3: {
				int[][] temp = { { 1, 21, 60, 60, 2, 1 }, { 1, 21, 300, 60, 2, 1 }, { 1, 21, 200, 340, 2, 1 },
						{ 1, 21, 380, 400, 2, 1 }, { 1, 21, 100, 420, 2, 1 }, { 1, 22, 300, 180, 2, 1 },
						{ 1, 22, 50, 300, 2, 1 }, { 1, 22, 360, 540, 2, 1 }, { 1, 23, 280, 400, 2, 1 },
						{ 13, 2, 120, 47, 2, 1 }, { 13, 2, 136, 175, 2, 1 }, { 13, 2, 136, 432, 2, 1 },
						{ 13, 2, 87, 576, 2, 1 }, { 13, 2, 263, 46, 2, 1 }, { 13, 2, 264, 576, 2, 1 },
						{ 13, 2, 442, 206, 2, 1 }, { 14, 3, 118, 558, 2, 1 }, { 14, 3, 391, 364, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 4: {
				int[][] temp = { { 1, 24, 60, 110, 2, 1 }, { 1, 24, 160, 440, 2, 1 }, { 1, 24, 430, 420, 2, 1 },
						{ 1, 25, 400, 100, 2, 1 }, { 1, 25, 150, 240, 2, 1 }, { 1, 25, 320, 270, 2, 1 },
						{ 1, 25, 50, 370, 2, 1 }, { 1, 25, 320, 520, 2, 1 }, { 1, 25, 240, 290, 2, 1 },
						{ 13, 2, 72, 62, 2, 1 }, { 13, 2, 40, 224, 2, 1 }, { 13, 2, 73, 320, 2, 1 },
						{ 13, 2, 153, 352, 2, 1 }, { 13, 2, 242, 78, 2, 1 }, { 13, 2, 328, 396, 2, 1 },
						{ 13, 2, 404, 396, 2, 1 }, { 13, 2, 296, 510, 2, 1 }, { 14, 3, 40, 316, 2, 1 },
						{ 14, 3, 230, 542, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 5: {
				// Section 5 pairs four type 1 rows, one of class 27, with four type 14 rows placed
				// along y 80.
				int[][] temp = { { 1, 27, 220, 340, 2, 1 }, { 1, 26, 180, 360, 2, 1 }, { 1, 26, 110, 360, 2, 1 },
						{ 1, 26, 370, 360, 2, 1 }, { 14, 3, 256, 80, 2, 1 }, { 14, 3, 320, 80, 2, 1 },
						{ 14, 3, 370, 80, 2, 1 }, { 14, 3, 400, 80, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 6: {
				int[][] temp = { { 1, 24, 50, 60, 2, 1 }, { 1, 24, 110, 220, 2, 1 }, { 1, 25, 210, 340, 2, 1 },
						{ 1, 25, 195, 460, 2, 1 }, { 1, 25, 140, 60, 2, 1 }, { 1, 25, 140, 140, 2, 1 },
						{ 1, 25, 30, 270, 2, 1 }, { 1, 25, 50, 370, 2, 1 }, { 14, 3, 214, 46, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 7: {
				// Section 7 adds one type 16 row with class 30 at (250, 100) to four type 1 rows
				// of class 26.
				int[][] temp = { { 1, 26, 150, 200, 2, 1 }, { 1, 26, 360, 200, 2, 1 }, { 1, 26, 120, 380, 2, 1 },
						{ 1, 26, 340, 350, 2, 1 }, { 16, 30, 250, 100, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
		}
	}

	/**
	 * 按地图编号生成第 4 章的敌人与场景物件
	 */
	public void spawnChapter4Enemies(int sectionId) {
		// Enemy rows here are type 10, with class ids from 30 to 37, followed by type 13 and type
		// 14 rows in the same layout as the other tables.
		switch (sectionId) {
			case 1: {
				int[][] temp = { { 10, 30, 430, 100, 2, 1 }, { 10, 30, 430, 340, 2, 1 }, { 10, 30, 300, 340, 2, 1 },
						{ 10, 30, 260, 450, 2, 1 }, { 10, 31, 260, 540, 2, 1 }, { 10, 31, 400, 520, 2, 1 },
						{ 10, 32, 100, 350, 2, 1 }, { 10, 32, 100, 550, 2, 1 }, { 13, 2, 24, 368, 2, 1 },
						{ 13, 2, 104, 318, 2, 1 }, { 13, 2, 250, 124, 2, 1 }, { 13, 2, 328, 223, 2, 1 },
						{ 13, 2, 408, 238, 2, 1 }, { 13, 2, 409, 479, 2, 1 }, { 14, 3, 136, 318, 2, 1 },
						{ 14, 3, 361, 63, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 2: {
				int[][] temp = { { 10, 33, 360, 250, 2, 1 }, { 10, 33, 360, 420, 2, 1 }, { 10, 33, 120, 150, 2, 1 },
						{ 10, 33, 80, 300, 2, 1 }, { 10, 33, 120, 220, 2, 1 }, { 10, 33, 100, 350, 2, 1 },
						{ 10, 33, 100, 420, 2, 1 }, { 10, 33, 180, 490, 2, 1 }, { 10, 33, 240, 460, 2, 1 },
						{ 10, 34, 320, 530, 2, 1 }, { 10, 34, 220, 340, 2, 1 }, { 13, 2, 40, 238, 2, 1 },
						{ 13, 2, 137, 96, 2, 1 }, { 13, 2, 411, 112, 2, 1 }, { 13, 2, 440, 222, 2, 1 },
						{ 13, 2, 327, 396, 2, 1 }, { 13, 2, 410, 398, 2, 1 }, { 13, 2, 410, 528, 2, 1 },
						{ 14, 3, 234, 294, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 3: {
				int[][] temp = { { 10, 34, 440, 320, 2, 1 }, { 10, 34, 340, 160, 2, 1 }, { 10, 35, 65, 100, 2, 1 },
						{ 10, 35, 65, 220, 2, 1 }, { 10, 35, 210, 250, 2, 1 }, { 10, 35, 210, 400, 2, 1 },
						{ 13, 2, 58, 426, 2, 1 }, { 13, 2, 314, 110, 2, 1 }, { 13, 2, 456, 255, 2, 1 },
						{ 13, 2, 406, 304, 2, 1 }, { 14, 3, 424, 156, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 4: {
				int[][] temp = { { 10, 36, 180, 80, 2, 1 }, { 10, 36, 400, 80, 2, 1 }, { 10, 36, 80, 250, 2, 1 },
						{ 10, 36, 80, 420, 2, 1 }, { 10, 36, 410, 350, 2, 1 }, { 10, 37, 490, 80, 2, 1 },
						{ 10, 37, 540, 400, 2, 1 }, { 10, 37, 180, 235, 2, 1 }, { 10, 35, 380, 260, 2, 1 },
						{ 13, 2, 40, 272, 2, 1 }, { 13, 2, 185, 61, 2, 1 }, { 13, 2, 248, 190, 2, 1 },
						{ 13, 2, 460, 75, 2, 1 }, { 13, 2, 519, 272, 2, 1 }, { 14, 3, 297, 190, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 5: {
				// Section 5 spawns only a single type 17 entity at (280, 240).
				int[][] temp = { { 17, 40, 280, 240, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
		}
	}

	/**
	 * 按地图编号生成第 6 章的敌人与场景物件
	 */
	public void spawnChapter6Enemies(int sectionId) {
		// Enemy rows here are type 10, with class ids from 40 to 43. Sections 6 and 9 place type
		// 12 rows with class 45, and section 10 a single type 18 row.
		switch (sectionId) {
			case 1: {
				int[][] temp = { { 10, 40, 140, 50, 2, 1 }, { 10, 40, 320, 200, 2, 1 }, { 10, 40, 230, 340, 2, 1 },
						{ 10, 40, 440, 390, 2, 1 }, { 10, 40, 110, 500, 2, 1 }, { 10, 40, 400, 520, 2, 1 },
						{ 10, 40, 80, 160, 2, 1 }, { 10, 40, 160, 290, 2, 1 }, { 10, 40, 440, 270, 2, 1 },
						{ 10, 40, 260, 560, 2, 1 }, { 13, 2, 54, 322, 2, 1 }, { 13, 2, 66, 574, 2, 1 },
						{ 13, 2, 248, 190, 2, 1 }, { 13, 2, 424, 124, 2, 1 }, { 13, 2, 456, 316, 2, 1 },
						{ 14, 3, 230, 524, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 2: {
				int[][] temp = { { 10, 41, 60, 100, 2, 1 }, { 10, 41, 360, 80, 2, 1 }, { 10, 41, 190, 160, 2, 1 },
						{ 10, 41, 310, 260, 2, 1 }, { 10, 41, 210, 520, 2, 1 }, { 10, 41, 410, 590, 2, 1 },
						{ 10, 41, 230, 80, 2, 1 }, { 10, 41, 80, 330, 2, 1 }, { 10, 41, 210, 360, 2, 1 },
						{ 10, 41, 100, 520, 2, 1 }, { 13, 2, 218, 42, 2, 1 }, { 13, 2, 196, 398, 2, 1 },
						{ 13, 2, 216, 493, 2, 1 }, { 13, 2, 438, 396, 2, 1 }, { 13, 2, 438, 416, 2, 1 },
						{ 13, 2, 390, 525, 2, 1 }, { 14, 3, 68, 64, 2, 1 }, { 14, 3, 456, 208, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 3: {
				int[][] temp = { { 10, 42, 50, 70, 2, 1 }, { 10, 42, 430, 70, 2, 1 }, { 10, 42, 50, 410, 2, 1 },
						{ 10, 42, 430, 410, 2, 1 }, { 10, 42, 240, 150, 2, 1 }, { 10, 42, 120, 240, 2, 1 },
						{ 10, 42, 370, 240, 2, 1 }, { 10, 42, 240, 310, 2, 1 }, { 13, 2, 150, 156, 2, 1 },
						{ 13, 2, 312, 158, 2, 1 }, { 13, 2, 168, 306, 2, 1 }, { 13, 2, 308, 306, 2, 1 },
						{ 14, 3, 358, 192, 2, 1 }, { 14, 3, 240, 332, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 4: {
				int[][] temp = { { 10, 42, 80, 90, 2, 1 }, { 10, 42, 360, 80, 2, 1 }, { 10, 42, 230, 290, 2, 1 },
						{ 10, 42, 400, 360, 2, 1 }, { 10, 42, 80, 520, 2, 1 }, { 10, 43, 220, 150, 2, 1 },
						{ 10, 43, 100, 310, 2, 1 }, { 13, 2, 120, 528, 2, 1 }, { 13, 2, 136, 44, 2, 1 },
						{ 13, 2, 230, 126, 2, 1 }, { 13, 2, 358, 349, 2, 1 }, { 14, 3, 418, 64, 2, 1 },
						{ 14, 3, 388, 510, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 5: {
				int[][] temp = { { 10, 42, 330, 110, 2, 1 }, { 10, 42, 110, 150, 2, 1 }, { 10, 42, 100, 320, 2, 1 },
						{ 10, 42, 400, 400, 2, 1 }, { 10, 43, 210, 90, 2, 1 }, { 10, 43, 370, 260, 2, 1 },
						{ 10, 43, 280, 510, 2, 1 }, { 13, 2, 182, 558, 2, 1 }, { 13, 2, 310, 44, 2, 1 },
						{ 13, 2, 440, 368, 2, 1 }, { 13, 2, 438, 526, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 6: {
				// Section 6 has one type 12 row plus three type 13 rows.
				int[][] temp = { { 12, 45, 230, 250, 2, 1 }, { 13, 2, 198, 42, 2, 1 }, { 13, 2, 134, 447, 2, 1 },
						{ 13, 2, 284, 447, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 7: {
				int[][] temp = { { 10, 42, 100, 70, 2, 1 }, { 10, 42, 370, 100, 2, 1 }, { 10, 42, 90, 260, 2, 1 },
						{ 10, 42, 300, 300, 2, 1 }, { 10, 42, 270, 450, 2, 1 }, { 13, 2, 182, 64, 2, 1 },
						{ 13, 2, 216, 270, 2, 1 }, { 13, 2, 360, 368, 2, 1 }, { 14, 3, 330, 50, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 8: {
				int[][] temp = { { 10, 42, 90, 90, 2, 1 }, { 10, 42, 430, 120, 2, 1 }, { 10, 42, 220, 180, 2, 1 },
						{ 10, 42, 370, 350, 2, 1 }, { 13, 2, 150, 208, 2, 1 }, { 13, 2, 60, 346, 2, 1 },
						{ 14, 3, 115, 346, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 9: {
				int[][] temp = { { 12, 45, 150, 280, 2, 1 }, { 12, 45, 340, 280, 2, 1 }, { 13, 2, 70, 238, 2, 1 },
						{ 13, 2, 425, 285, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
			case 10: {
				// Section 10 spawns only a single type 18 entity at (240, 102).
				int[][] temp = { { 18, 50, 240, 102, 2, 1 } };
				for (int i = 0; i < temp.length; i++) {
					int type = temp[i][0];
					int classId = temp[i][1];
					int xPos = temp[i][2];
					int yPos = temp[i][3];
					int arrayEdgeX = temp[i][4];
					GameMain.instance.enemies.spawnEnemy(type, classId, xPos, yPos, arrayEdgeX, null);
				}
			}
			break;
		}
	}
}
