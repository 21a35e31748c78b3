import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 地图与镜头
//
// One object holds the map on show (a stage, or the world map) and the view onto it. Tiles are
// 24 x 24 px.
//
// Tile sets: set n is the image /tile_n.png, its 24 px tiles numbered left to right, top to
// bottom, and the image /anim_n.png of animated tiles, where row k is animated tile k and its
// columns are the frames. Startup loads sets 0, 2, 4, 5, 7, 10, 11, 12 and 14 (set 10 without
// animations).
//
// Map block (/5, and the whole of /wm). All values are big-endian shorts.
//   mapId, columns, rows, layerCount, tilesetId,
//   layerCount * rows * columns tile values, row by row: below 0 empty, 0..999 a tile of the set,
//   1000 + k animated tile k,
//   wallCount, then wallCount * (x, y, w, h, kind), the walls in map px.
// In /5 block k starts at GameScreen.mapOffsetTable[k], and the first block whose mapId matches
// is the map. An unused slot holds mapId -1. In /wm the mapId is not used.
// Each wall is listed in every cell it overlaps: blocks[row][col] is null or x, y, w, h, kind per
// wall. The stage view draws the layers in order, then the exit markers, then the actors.
public final class Camera {

    // 地图块尺寸
    private static final int TILE = 24;
    // 动画图块编号的起点
    private static final int ANIMATED = 1000;

    // 镜头左上角（地图坐标）与可视范围
    public static int viewX = 0;
    public static int viewY = 0;
    public static int viewWidth = 0;
    public static int viewHeight = 0;

    private static Camera instance = null;

    // 图层，第 0 层最先绘制
    public Layer[] layers = new Layer[0];
    // Per cell null, or the walls overlapping the cell, five ints apiece: x, y, w, h, kind.
    public int[][][] blocks = new int[0][0][];

    // 各图块组的图片
    private Image[] tileSheets = null;
    private Image[] animSheets = null;
    // 当前图块组切出的图块，及动画图块的各帧
    private Image[] tiles = new Image[0];
    private Image[][] animTiles = new Image[0][];
    private short tilesetId = -1;
    private int animTick = 0;

    // /5 中当前地图块的起点
    private int blockOffset = 0;
    // Maps are read from the /5 block in levelReader, or from the stream of a map file.
    private ByteReader reader = null;
    private DataInputStream stream = null;

    // One tile layer: its size in tiles and a tile value per cell.
    static final class Layer {
        int columns;
        int rows;
        short[][] tiles;
    }

    private Camera() {
    }

    public static Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    // ==========================================================
    // 加载
    // ==========================================================
    public final void prepare() {
        // Sets 0 to 14. The tileset id starts at -1, so the first stage always builds its tiles.
        tileSheets = new Image[15];
        animSheets = new Image[15];
        tilesetId = -1;
    }

    public final void loadTileImages(int set) {
        tileSheets[set] = GraphicsUtil.loadImage("/tile_" + set + ".png");
    }

    public final void loadTileAnimations(int set) {
        animSheets[set] = GraphicsUtil.loadImage("/anim_" + set + ".png");
    }

    // 查找地图块并读取尺寸
    public final void loadMap(short mapId) {
        reader = GameScreen.instance.levelReader;
        for (int i = 0; i < GameScreen.mapOffsetTable.length; i++) {
            reader.pos = 0;
            reader.skip(GameScreen.mapOffsetTable[i]);
            if (reader.readShort() == mapId) {
                blockOffset = GameScreen.mapOffsetTable[i];
                readHeader();
                return;
            }
        }
        // No block holds this map: it is left empty.
        blockOffset = -1;
        layers = new Layer[0];
    }

    public final void initView() {
        viewWidth = GameScreen.screenWidth;
        viewHeight = GameScreen.screenHeight;
        viewX = 0;
        viewY = 0;
    }

    public final void initTiles() {
        for (int i = 0; i < layers.length; i++) {
            layers[i].tiles = new short[layers[i].rows][layers[i].columns];
        }
        blocks = new int[getRows()][getColumns()][];
    }

    public final short getTilesetId() {
        return tilesetId;
    }

    // 读取地图块的图块组、图块和墙
    public final void loadStage(short stageId) {
        if (blockOffset < 0) {
            return;
        }
        // The caller has set levelReader.pos to 0. The four shorts of the header were read by
        // loadMap.
        reader = GameScreen.instance.levelReader;
        reader.skip(blockOffset + 8);
        readBody();
    }

    // 按图块组切出图块（true）或动画图块的各帧（false）
    public final void buildTiles(boolean still) {
        if (still) {
            Image sheet = tileSheets[tilesetId];
            int perRow = sheet.getWidth() / TILE;
            tiles = new Image[perRow * (sheet.getHeight() / TILE)];
            for (int i = 0; i < tiles.length; i++) {
                tiles[i] = Image.createImage(sheet, i % perRow * TILE, i / perRow * TILE, TILE, TILE, 0);
            }
        } else {
            Image sheet = animSheets[tilesetId];
            // A set without an animation image has no animated tiles.
            if (sheet == null) {
                animTiles = new Image[0][];
                return;
            }
            animTiles = new Image[sheet.getHeight() / TILE][sheet.getWidth() / TILE];
            for (int i = 0; i < animTiles.length; i++) {
                for (int j = 0; j < animTiles[i].length; j++) {
                    animTiles[i][j] = Image.createImage(sheet, j * TILE, i * TILE, TILE, TILE, 0);
                }
            }
        }
    }

    // 读取整个地图文件（大地图 /wm）
    public final void load(String name) {
        try {
            stream = new DataInputStream(new Object().getClass().getResourceAsStream(name));
            // The map id is not used.
            readShort();
            readHeader();
            initTiles();
            short oldTileset = tilesetId;
            readBody();
            stream.close();
            if (oldTileset != tilesetId) {
                buildTiles(true);
                buildTiles(false);
            }
        } catch (Exception e) {
            // A missing file is only printed; the stream is dropped either way.
            e.printStackTrace();
        }
        stream = null;
    }

    // columns, rows, layerCount
    private void readHeader() {
        int columns = readShort();
        int rows = readShort();
        layers = new Layer[readShort()];
        for (int i = 0; i < layers.length; i++) {
            layers[i] = new Layer();
            layers[i].columns = columns;
            layers[i].rows = rows;
        }
    }

    // tilesetId, the layers' tiles, the walls
    private void readBody() {
        tilesetId = readShort();
        for (int i = 0; i < layers.length; i++) {
            for (int row = 0; row < layers[i].rows; row++) {
                for (int col = 0; col < layers[i].columns; col++) {
                    layers[i].tiles[row][col] = readShort();
                }
            }
        }
        int count = readShort();
        for (int i = 0; i < count; i++) {
            int x = readShort();
            int y = readShort();
            int w = readShort();
            int h = readShort();
            int kind = readShort();
            // The wall is added to every cell it covers; a wall at x 20 width 10 covers columns 0
            // and 1.
            for (int row = toRow(y); row <= toRow(y + h - 1) && row < getRows(); row++) {
                for (int col = toColumn(x); col <= toColumn(x + w - 1) && col < getColumns(); col++) {
                    int[] old = blocks[row][col];
                    int[] cell;
                    if (old == null) {
                        cell = new int[5];
                    } else {
                        cell = new int[old.length + 5];
                        System.arraycopy(old, 0, cell, 0, old.length);
                    }
                    cell[cell.length - 5] = x;
                    cell[cell.length - 4] = y;
                    cell[cell.length - 3] = w;
                    cell[cell.length - 2] = h;
                    cell[cell.length - 1] = kind;
                    blocks[row][col] = cell;
                }
            }
        }
    }

    // A read error yields 0, as TileData reads.
    private short readShort() {
        if (stream == null) {
            return reader.readShort();
        }
        try {
            return stream.readShort();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // ==========================================================
    // 尺寸与墙
    // ==========================================================
    public final int getColumns() {
        return layers.length == 0 ? 0 : layers[0].columns;
    }

    public final int getRows() {
        return layers.length == 0 ? 0 : layers[0].rows;
    }

    public final int getMapWidth() {
        return getColumns() * TILE;
    }

    public final int getMapHeight() {
        return getRows() * TILE;
    }

    public final int toColumn(int x) {
        return x / TILE;
    }

    public final int toRow(int y) {
        return y / TILE;
    }

    // A cell off the map is not clear.
    public final boolean isAreaClear(int row, int col, int x, int y, int w, int h) {
        if (row < 0 || col < 0 || row >= getRows() || col >= getColumns()) {
            return false;
        }
        int[] cell = blocks[row][col];
        if (cell != null) {
            for (int k = 0; k < cell.length; k += 5) {
                if (GraphicsUtil.rectsOverlap(cell[k], cell[k + 1], cell[k + 2], cell[k + 3], x, y, w, h)) {
                    return false;
                }
            }
        }
        return true;
    }

    // A cell is walkable when it is on the map and no wall touches it.
    public final boolean isTileWalkable(int row, int col) {
        if (row < 0 || col < 0 || row >= getRows() || col >= getColumns()) {
            return false;
        }
        return blocks[row][col] == null;
    }

    // ==========================================================
    // 镜头
    // ==========================================================
    // Puts (x, y) at the view centre, kept on the map: with a 240 px view on a 480 px map any x up
    // to 120 gives viewX 0 and any x from 360 gives 240.
    public final void centerOn(int x, int y) {
        if (x <= viewWidth >> 1) {
            viewX = 0;
        } else if (x >= getMapWidth() - (viewWidth >> 1)) {
            viewX = getMapWidth() - viewWidth;
        } else {
            viewX = x - (viewWidth >> 1);
        }
        if (y <= viewHeight >> 1) {
            viewY = 0;
        } else if (y >= getMapHeight() - (viewHeight >> 1)) {
            viewY = getMapHeight() - viewHeight;
        } else {
            viewY = y - (viewHeight >> 1);
        }
    }

    // ==========================================================
    // 绘制
    // ==========================================================
    // 关卡画面：图层、出口标记、角色
    public final void draw(Graphics g) {
        paint(g, viewX, viewY);
        GameScreen.instance.drawRoutes(g);
        // sortSprites leaves the largest y at index 0, so drawing from the end puts the nearer
        // actors over the farther ones.
        Actor[] sprites = GameScreen.instance.sprites;
        for (int i = sprites.length - 1; i >= 0; i--) {
            sprites[i].paint(g);
        }
    }

    // 以 (x, y) 为屏幕左上角绘制地图各层
    public final void paint(Graphics g, int x, int y) {
        for (int i = 0; i < layers.length; i++) {
            Layer layer = layers[i];
            int firstCol = Math.max(0, toColumn(x));
            int lastCol = Math.min(layer.columns - 1, toColumn(x + GameScreen.screenWidth - 1));
            int firstRow = Math.max(0, toRow(y));
            int lastRow = Math.min(layer.rows - 1, toRow(y + GameScreen.screenHeight - 1));
            for (int row = firstRow; row <= lastRow; row++) {
                for (int col = firstCol; col <= lastCol; col++) {
                    int t = layer.tiles[row][col];
                    if (t < 0) {
                        continue;
                    }
                    Image image;
                    if (t < ANIMATED) {
                        image = tiles[t];
                    } else {
                        // Each frame shows for two draws.
                        Image[] frames = animTiles[t - ANIMATED];
                        image = frames[(animTick >> 1) % frames.length];
                    }
                    g.drawImage(image, col * TILE - x, row * TILE - y, 20);
                }
            }
        }
        animTick++;
    }
}
