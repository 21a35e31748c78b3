/*
 * Runs the whole game on one Canvas: a thread calls run() about every 80 ms to update the current
 * state, then repaint and serviceRepaints make paint() latch the keys gathered by keyPressed and
 * keyReleased and draw that state. The static state byte, changed only through setState, picks the
 * branch both methods take: state 8 plays a stage, 19 shows the world map, 16 loads startup
 * resources, and 10 loads a stage one numbered step per frame before switching to 8. A stage is
 * built from byte readers filled at startup and indexed by per-stage offset tables into enemies,
 * towers, trigger scripts and exit markers. Each frame, checkTriggersAndExits starts a script or
 * leaves through an exit. Saves and one setting go to RMS record stores as DataOutputStream
 * records that are read back in the same field order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// 游戏主画面：Canvas + Runnable，管理主循环、绘制和按键分发
public class GameScreen extends Canvas implements Runnable {

    // MIDlet 引用
    public static MIDlet midlet = null;
    /**
     * instance and world both point at the single GameScreen made by the constructor; static
     * helpers such as setState and requestRepaint, and the trigger checks, reach the live canvas
     * through instance.
     */
    public static GameScreen instance = null;
    public static GameScreen world = null;

    // 上一帧耗时
    private long frameTimeMs = 0L;

    // 游戏主循环线程
    public Thread gameThread = null;

    // 屏幕尺寸
    public static short screenWidth = 0;
    public static short screenHeight = 0;

    // 字体 & 字符尺寸
    private static Font font = null;
    /**
     * charWidth and fontHeight are measured once in the constructor from the small system font;
     * charWidth is taken on a CJK ideograph, so it is the width of one Chinese character rather
     * than a Latin one.
     */
    public static byte charWidth = 0;
    public static byte fontHeight = 0;

    // 当前游戏状态（由 setState 切换）
    private static byte state = 0;

    // 当前关卡标识
    public static short stageId = 0;

    // 全部角色（按 y 坐标排序后绘制）
    public Actor[] sprites = null;
    // 敌人数组
    public Enemy[] enemies = null;
    // 场景角色数组
    public Tower[] towers = null;
    // 当前上场的英雄
    public Hero[] activeUnits = null;
    // 玩家控制的英雄
    public Hero playerUnit = null;
    // 同伴英雄
    public Hero partnerUnit = null;
    // 关卡触发脚本
    private ScriptCursor[] stageTriggers = null;
    // 剧情变量
    public short[] flags = null;
    // 当前执行的触发器索引
    public short currentTrigger = 0;
    // 触发器扫描分界索引
    private short triggerStart = 0;
    // 是否有触发脚本正在执行
    public boolean triggerActive = false;
    // 扫描模式：true 时扫描 triggerStart 之后的触发器
    public boolean wrapScan = false;
    // 红屏警告宽度
    public byte flashWidth = 0;
    // 全屏黑幕
    public boolean blackout = false;
    // 正在运行的脚本命令
    public Vector scriptRunners = null;
    /**
     * scriptOps, flags and scriptRunners are created together in startup loading step 1, so none
     * of them exist until state 16 has run that step.
     */
    public ScriptOps scriptOps = null;
    // 路线数据（关卡出口信息）
    public short[][] routeData = null;
    public PathFinder pathFinder = new PathFinder();
    // 界面渲染对象
    public static GameScreen2 renderer;
    /**
     * hud is set in startup step 8 to the same GameScreen2 object as renderer; paint and run
     * dereference renderer in many states (6, 7, 8, 11 to 13, 19 to 24), so those states need step
     * 8 to have run.
     */
    public static GameScreen2 hud;
    // 背包
    public BagInventory inventory;
    // 装备界面使用的名称（与 inventory 同一对象）
    public BagInventory catalog;

    private short avail = 0;
    // 敌人数量
    public short enemyCount = 0;
    // 场景角色数量
    private short towerCount = 0;
    // 上场英雄数量
    public short unitCount = 0;
    // 当前绘制上下文
    public Graphics graphics = null;
    // 暂停标记
    public static boolean paused = false;
    // 子弹/特效列表
    public Vector effects = new Vector();

    // 图片资源
    public static Image hudImage = null;
    public static Image frameImage = null;
    public static Image iconSheet = null;
    public static Image markerImage = null;
    public static Image overlayImage = null;
    public static Image bannerImage = null;
    public static Image tileImage = null;
    public static Image shadowImage = null;
    public static Image highlightImage = null;
    public static Image[] stateImages = new Image[3];

    // 游戏内菜单
    public Flags menu = new Flags();
    // 剧情触发打开了小游戏列表：返回时回到关卡，谜题以重玩方式运行
    public boolean menuPending = false;
    public boolean loaded = false;
    // 四个英雄实例
    public Hero hero0 = null;
    public Hero hero1 = null;
    public Hero hero2 = null;
    public Hero hero3 = null;

    // 动画资源
    public static Cartoon spriteE0 = null;
    /**
     * The Cartoon fields are filled during startup loading (steps 2 to 5, 8, 51 and 52);
     * loadTowerData copies one of them into each tower according to its id.
     */
    public static Cartoon spriteE1 = null;
    public static Cartoon spriteE2 = null;
    public static Cartoon spriteE3 = null;
    public static Cartoon spriteE4 = null;
    public static Cartoon spriteE5 = null;
    public static Cartoon spriteE6 = null;
    public static Cartoon spriteE7 = null;
    public static Cartoon spriteE8 = null;
    public static Cartoon spriteE9 = null;
    public static Cartoon spriteE10 = null;
    public static Cartoon spriteE11 = null;
    public static Cartoon spriteBe = null;
    public static Cartoon spriteBh = null;
    public static Cartoon spriteBk = null;
    public static Cartoon spriteBs = null;
    public static Cartoon spriteBy = null;
    public static Cartoon spriteR0 = null;
    public static Cartoon spriteR1 = null;
    public static Cartoon spriteR2 = null;
    public static Cartoon spriteR3 = null;
    public static Cartoon spriteR1Alt = null;
    public static Cartoon spriteP1 = null;
    public static Cartoon spriteP2 = null;
    public static Cartoon spriteP3 = null;
    public static Cartoon spriteP4 = null;
    public static Cartoon spriteFd = null;
    public static Cartoon spriteFt = null;
    public static Cartoon spriteQp = null;
    public static Cartoon spriteEt = null;
    // 出口标记动画
    private static Cartoon spriteTs = null;

    // 按下 5 键或确认键时为 true
    public boolean actionHeld = false;
    // 每次按下攻击键时由英雄设置
    public boolean attackPressed = false;
    // 战败时由英雄清除
    public boolean mapLocked = false;
    // 存档中的标志位，进入新地图时清除
    public boolean onWorldMap = false;
    // 强制滚屏关卡
    public boolean scrolling = false;
    // 加载方式（1=新游戏，2=读档）
    public byte loadMode = 0;
    // 出战选人界面不可返回地图（进入战斗时清除）
    public boolean inBattle = false;
    // 当前存档槽
    public static byte saveSlot = 0;
    // 方块遮幕过渡的进度
    public byte maskLevel = 0;
    // 首领关卡的阶段（首领初始化时设置）
    public int bossStage = 0;
    // 出口标记延迟显示的帧数
    public byte markerDelay = 0;
    // 是否允许切换同伴
    public boolean swapReady = true;
    /**
     * lastFlag, savedX and savedY are snapshots taken when stage loading finishes: flags[0] and
     * the player's position at the entry point.
     */
    public short lastFlag = 0;
    public int savedX = 0;
    public int savedY = 0;

    // 声音管理器
    private SoundPlayer soundPlayer;
    // 声音开关
    public static boolean soundOn = false;
    /**
     * visible is cleared by hideNotify and set again by showNotify.
     */
    public boolean visible = true;
    public boolean resetPending = false;
    /**
     * needInit is raised again at step 1 of every stage load.
     */
    public boolean needInit = true;

    // 通用界面素材
    public Image topTileImage = null;
    public Image sideImage = null;
    public Image bottomImage = null;
    public Image selectArrowImage = null;
    public Image lockImage = null;

    // 开屏图片
    public static Image introImage = null;
    // 条纹过渡的进度
    private short fadeLevel = 0;
    // 过渡方向：true=渐显, false=渐隐
    private boolean fadeIn = false;
    // 是否正在做过渡动画
    public boolean sliding = false;
    // 帧计数
    public static int frameCounter = 0;

    // Logo 图
    private Image logoImage = null;
    /**
     * logoIndex counts the logos already loaded, from 0 to 2; paint state 4 uses it both to choose
     * the wait time and to build the next resource name.
     */
    private int logoIndex = 0;
    // 当前 Logo 开始显示的时间
    private long[] logoShowTime = new long[1];

    // 声音提示界面素材
    private Image soundPromptImage = null;
    private Image soundIconImage = null;

    // 加载进度
    public static short loadStep = 0;
    // 战败画面（状态 23）的帧计数
    public static int transitionFrame = 0;

    public static byte[][] flagTable = {{1, 1, 1, 1}, {0, 1, 1, 1}, {1, 1, 1, 0}, {0, 1, 1, 0}};

    // 当前关卡在路线数据中的范围
    private int pathStartIndex = 0;
    /**
     * pathStartIndex to pathEndIndex is the inclusive run of routeData rows whose column 2 equals
     * stageId, found by initRouteMarkers; both are -1 when no row matches.
     */
    private int pathEndIndex = 0;
    // 地图图块组是否发生变化
    private boolean mapChanged = false;

    // 镜头跟随坐标
    public int cursorX = 0;
    public int cursorY = 0;

    // 数据读取器
    private ByteReader enemyReader = new ByteReader();
    /**
     * Each reader holds a whole data file loaded in startup steps 55 to 57; the per-stage loaders
     * rewind pos to 0, skip to the stage's offset and rewind again when done.
     */
    private ByteReader towerReader = new ByteReader();
    private ByteReader triggerReader = new ByteReader();
    /**
     * levelReader is rewound at loading step 7 just before Camera.loadStage reads the stage.
     */
    public ByteReader levelReader = new ByteReader();

    // 敌人数据偏移表
    private static short[] enemyOffsetTable = {
        0, 166, 332, 570, 934, 1280, 1298, 1316, 1608,
        1626, 1644, 1900, 1918, 2264, 2466, 2686, 2960,
        2992, 3052, 3326, 3582, 3910, 4166, 4386, 4606,
        4844, 5028, 5266, 5468, 5814, 6034, 6290, 6528,
        6802, 7004, 7260, 7696, 7916, 8190, 8338, 8576,
        8958, 9196, 9398, 9636, 9982, 10256, 10530, 10840,
        11078, 11460, 11752, 11882, 12030, 12214, 12416, 12582,
        12892, 13220, 13512, 13786, 14042, 14370, 14626, 14846,
        15030, 15106, 15182, 15258, 15478, 15950, 16152, 16426,
        16664, 16902, 17176, 17432, 17706, 18052, 18326, 18672,
        18910, 19184, 19440, 19714, 19952, 20316, 20590, 20828,
        21030, 21268, 21380, 21618, 21856, 22148, 22404, 22786,
        23258, 23622
    };
    // 场景角色数据偏移表
    private static short[] towerOffsetTable = {
        0, 92, 166, 240, 332, 460, 516, 758, 832, 1002,
        1040, 1114, 1188, 1262, 1336, 1446, 1538, 1612, 1668, 1760,
        1834, 1908, 1946
    };
    // 触发脚本数据偏移表
    private static int[] triggerOffsetTable = {
        0, 387, 1713, 3102, 5559, 7028, 8051, 8199, 8253, 8387,
        16973, 19040, 27041, 29832, 31789, 33656, 35681, 37550, 39329, 40110,
        42372, 43678, 44448, 47017, 52123, 53955, 54945, 55135, 56356, 56743,
        56933, 59172, 59362
    };
    public static int[] mapOffsetTable = {
        0, 1588, 3110, 4414, 7450, 10062, 11543, 13104, 13901, 14533,
        15957, 16484, 16703, 17116, 19235, 20223, 21237, 21855, 22623, 23168,
        23736, 24501, 25031, 25576, 26379, 28446, 29005, 29559, 30094, 30635,
        31403, 31954, 32496, 33783, 35821, 38066, 40106, 42275, 43832, 45570,
        46671, 48342, 49941, 52321, 54239, 56100, 58219, 60034, 61506, 63661,
        66737, 68781, 71061, 72139, 73669, 75693, 76981, 78378, 79683, 81803,
        83863, 86080, 88157, 89979, 92194, 94300, 95679, 97745, 99102, 100459,
        102565, 104678, 106825, 108940, 110394, 112469, 114727, 116772, 118994, 120784,
        121631, 122494, 123355, 125179, 127266, 129399, 131460, 132824, 134316, 135852,
        137442, 139074, 140568, 142094, 143608, 145150, 146670, 148350, 150022, 151500,
        153727, 156145, 158221, 159619, 161453, 162318, 164332, 166269, 168693, 170856,
        173058, 175818, 178460
    };

    // 进入关卡参数：关卡号、x、y、朝向
    private short[] entryArgs = new short[4];
    // 画面抖动计时
    private byte shakeTimer = 0;
    // 抖动前的镜头位置
    private int savedCamX = 0;
    private int savedCamY = 0;
    /**
     * Counts run() frames spent unpaused in state 8; secondsToBytes divides by 10, so ten frames
     * are shown as one second. saveGame copies it into savedPlayTimes[saveSlot], and loadGame or
     * loading step 2 restore it from there.
     */
    public static int playTime = 0;

    // 存档数据快照（5 个槽）
    public static int[] savedPlayTimes = new int[5]; // -1=空槽
    /**
     * savedPlayTimes, savedInParty and savedLevels are the per-slot summaries for the five save
     * stores; loadGame(true) fills them for one slot and saveGame refreshes the slot it writes.
     */
    public static boolean[][] savedInParty = new boolean[5][4];
    public static byte[][] savedLevels = new byte[5][4];
    // 出口标记的绘制数据
    private short[][] pathDraw = null;
    // 键盘输入状态
    private static int pressedMask;
    /**
     * heldMask is the set of keys that were down at the last paint; checkHeld reads it without
     * changing it, and only clearInput and the next paint replace it.
     */
    private static int heldMask;
    /**
     * keysPressedFrame gathers keys that went down since the last paint, keysDown is the live set
     * kept by keyPressed and keyReleased, and keysReleasedFrame gathers keys that went up.
     */
    private static int keysPressedFrame;
    private static int keysDown;
    private static int keysReleasedFrame;

    // ==========================================================
    // 构造器
    // ==========================================================
    public GameScreen(MIDlet dlet) {
        // All setup sits in one try block: if any step throws, the remaining steps, including
        // creating soundPlayer, are skipped and the exception is only printed.
        try {
            // 全屏游戏模式
            this.setFullScreenMode(true);
            instance = this;
            world = this;
            midlet = dlet;
            // The size is read after full-screen mode is requested, so it is the full-screen
            // canvas size; every screen-wide clip and fill later uses these two values.
            screenWidth = (short) this.getWidth();
            screenHeight = (short) this.getHeight();
            initFont(1);
            charWidth = (byte) font.charWidth('\u56fd');
            fontHeight = (byte) font.getHeight();

            // 读取设置记录
            try {
                // Record 1 of the "LG" store holds one boolean for Flags.puzzlesUnlocked. An empty store
                // leaves the flag false, and any read error is only printed.
                RecordStore store = RecordStore.openRecordStore("LG", true);
                if (store.getNumRecords() == 0) {
                    Flags.puzzlesUnlocked = false;
                } else {
                    byte[] bytes = store.getRecord(1);
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    DataInputStream dis;
                    dis = new DataInputStream(bais);
                    Flags.puzzlesUnlocked = dis.readBoolean();
                    dis.close();
                    bais.close();
                }
                store.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 预加载资源
            StartupData.load("/12");
            TileData.load("/18");

            // 加载开屏图
            introImage = GraphicsUtil.loadImage("/2.png");

            // State 51 makes paint call SplashScreen.paintFirstSplash; run has no branch for
            // states 50 to 53, so those screens advance only through what paint calls.
            setState((byte) 51);

            soundPlayer = new SoundPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==========================================================
    // 渲染入口
    // ==========================================================
    protected final void paint(Graphics g) {
        // 锁存本帧的按键
        pressedMask = keysPressedFrame;
        heldMask = keysDown;
        keysPressedFrame = 0;
        keysReleasedFrame = 0;
        this.graphics = g;
        g.setFont(font);
        // The whole canvas is filled black before any state branch, so a state with no drawing
        // (the default case) shows a black screen.
        clearScreen(g);

        // 根据状态渲染
        switch (state) {
            case 2: {
                // 等待按键进入游戏
                g.setClip(0, 0, screenWidth, screenHeight);
                // State 2 only draws its prompt here; run() polls the start key in state 2 and
                // moves to the title.
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(16777215);
                GraphicsUtil.drawText(g, "按确认键开始游戏", screenWidth >> 1, screenHeight - fontHeight - 15, 17);
                break;
            }
            case 4: {
                // Logo 显示
                g.setColor(16777215);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (this.logoImage != null) {
                    g.drawImage(this.logoImage, screenWidth >> 1, screenHeight >> 1, 3);
                }
                // Because logoShowTime starts at 0, the first frame is already timed out and loads
                // logo_0 at once. logoIndex is then 1 while logo_0 shows, so it stays 1000 ms, and
                // 2 while logo_1 shows, so it stays 3000 ms; the next timeout or key press frees
                // the image and moves to state 5.
                int waitTime = this.logoIndex == 0 ? 1000 :
                              (this.logoIndex == 1 ? 1000 : 3000);
                boolean timeUp = this.logoShowTime[0] + waitTime <= System.currentTimeMillis();
                if (timeUp) {
                    this.logoShowTime[0] = 0L;
                }
                // checkKey(-1) matches any newly pressed key, so a press skips the rest of the
                // current logo.
                if (timeUp || checkKey(-1)) {
                    if (this.logoIndex < 2) {
                        this.logoShowTime[0] = System.currentTimeMillis();
                        this.logoImage = GraphicsUtil.loadImage("/logo_" + this.logoIndex + ".png");
                        this.logoIndex++;
                    } else {
                        this.logoImage = null;
                        this.logoIndex = 0;
                        setState((byte) 5);
                    }
                }
                break;
            }
            case 5: {
                // 声音设置选项（开/关）
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // The two images are loaded lazily: the frame that loads one does not draw it, so
                // each first appears on the next frame.
                if (this.soundPromptImage == null) {
                    this.soundPromptImage = GraphicsUtil.loadImage("/20");
                } else {
                    g.drawImage(this.soundPromptImage, screenWidth >> 1, (screenHeight >> 1) - this.soundPromptImage.getHeight(), 17);
                    g.setColor(14978141);
                    g.drawString("开启声音？", screenWidth >> 1, (screenHeight >> 1) + 10, 17);
                }
                if (this.soundIconImage == null) {
                    this.soundIconImage = GraphicsUtil.loadImage("/21");
                } else {
                    GraphicsUtil.drawRegionClipped(g, this.soundIconImage, 0, 0, 13, 9, 6, screenHeight - 15, 0, 0);
                    GraphicsUtil.drawRegionClipped(g, this.soundIconImage, 13, 0, 13, 9, screenWidth - 19, screenHeight - 15, 0, 0);
                }
                // Bit 131072 (0x20000) comes from key code -6 and 262144 (0x40000) from key code
                // -7; either choice stores the sound setting in SplashScreen.soundChoice, drops
                // the prompt images and moves on to the startup loader in state 16.
                if (checkKey(131072) || checkFire()) {
                    soundOn = true;
                    SplashScreen.soundChoice = true;
                    setState((byte) 16);
                    this.soundIconImage = null;
                    this.soundPromptImage = null;
                    this.logoImage = null;
                }
                if (checkKey(262144)) {
                    soundOn = false;
                    SplashScreen.soundChoice = false;
                    setState((byte) 16);
                    this.soundIconImage = null;
                    this.soundPromptImage = null;
                    this.logoImage = null;
                    clearInput();
                }
                break;
            }
            case 6:
                renderer.drawCutscene(g);
                renderer.nextPage();
                break;
            case 7:
                // 标题画面
                renderer.drawTitleScreen(g);
                break;
            case 8:
                // 游戏画面
                if (renderer.pausePage == 0 || renderer.pausePage == 6) {
                    drawGame(g);
                }
                if (paused) {
                    renderer.paint(g);
                }
                break;
            case 10:
                // 加载画面
                drawStageLoading(g);
                break;
            case 11:
                renderer.drawStoryPage(g);
                renderer.updateSoundSetting();
                break;
            case 12:
                // 主菜单
                renderer.drawMainMenu(g);
                break;
            case 13:
                // 游戏说明页
                renderer.drawRulesPage(g);
                break;
            case 16:
                // 首次资源加载
                soundOn = SplashScreen.soundChoice;
                drawStartupLoading(g);
                break;
            case 19:
                // 地图界面
                if (paused) {
                    if (renderer.pausePage == 0) {
                        renderer.drawMap(g);
                    }
                    renderer.paint(g);
                } else {
                    renderer.drawMap(g);
                }
                break;
            case 20:
                renderer.drawStartConfirm(g);
                renderer.updateStartConfirm((byte) 1);
                // In state 20, bit 262144 returns to the title with the menu selection reset to 0
                // and input cleared.
                if (checkKey(262144)) {
                    renderer.menuSelection = 0;
                    setState((byte) 7);
                    clearInput();
                }
                break;
            case 21:
                // In state 21 the map is drawn underneath only while renderer.state is 0 or 5;
                // renderer.render then draws on top of it.
                if (renderer.state == 0 || renderer.state == 5) {
                    renderer.drawMap(g);
                }
                renderer.render(g);
                break;
            case 22:
                renderer.drawClassSelect(g);
                renderer.updateClassSelect();
                break;
            case 23:
                renderer.drawLossScreen(g);
                break;
            case 24:
                // 设置界面
                renderer.drawPuzzleMenu(g);
                renderer.updatePuzzleMenu();
                break;
            case 25:
                // 游戏内菜单覆盖层
                menu.paint(g);
                menu.update();
                break;
            case 50:
                SplashScreen.getInstance().paintSplash(g);
                break;
            case 51:
                SplashScreen.getInstance().paintFirstSplash(g);
                break;
            case 52:
                SoundPlayer.stopAll();
                SplashScreen.paintExitConfirm(g);
                break;
            case 53:
                SplashScreen.getInstance().paintExitScreen(g);
                break;
            default:
                break;
        }

        // 过渡画面层
        drawSlide(g);
    }

    // ==========================================================
    // 条纹过渡效果
    private void setSlide(boolean in) {
        // A fade-in starts from fully black 16 px bands (level 0) that shrink; a fade-out starts
        // from empty bands (level 16) that grow.
        this.sliding = true;
        this.fadeIn = in;
        if (fadeIn) {
            this.fadeLevel = 0;
        } else {
            this.fadeLevel = 16;
        }
    }

    private void drawSlide(Graphics g) {
        // Each 16 px band gets a black bar 16 - fadeLevel high, offset by fadeLevel / 2 so it
        // closes toward the band's middle; level 6 gives a 10 px bar starting 3 px down. Fading in
        // draws levels 0, 2 up to 16 (nine frames) and stops when the level passes 16; fading out
        // walks back from 16 to 0. Once sliding is false nothing is drawn, so a finished fade-out
        // does not hold the screen black. Only screenHeight / 16 whole bands are drawn, so with a
        // 300 px screen the last 12 px are never covered.
        if (!sliding) {
            return;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        for (int i = 0; i < screenHeight / 16; i++) {
            g.fillRect(0, (i << 4) + fadeLevel / 2, screenWidth, 16 - fadeLevel);
        }
        if (fadeIn) {
            this.fadeLevel += 2;
            if (this.fadeLevel > 16) {
                this.sliding = false;
                this.fadeLevel = 16;
            }
        } else {
            this.fadeLevel -= 2;
            if (this.fadeLevel < 0) {
                this.sliding = false;
                this.fadeLevel = 0;
            }
        }
    }

    // ==========================================================
    // 游戏主循环
    // ==========================================================
    public final void run() {
        // The loop runs until stopThread nulls gameThread. Each pass updates the current state,
        // forces a synchronous paint, then sleeps to pad the pass to 80 ms.
        while (gameThread != null) {
            long frameStart = System.currentTimeMillis();
            // frameCounter wraps back to 0 at 10000, so it stays between 0 and 9999.
            frameCounter++;
            if (frameCounter >= 10000) {
                frameCounter = 0;
            }

            switch (state) {
                case 2:
                    // 等待按键 -> 切换到标题
                    if (checkKey(131072) || checkFire()) {
                        clearInput();
                        setState((byte) 7);
                    }
                    break;
                case 7:
                    // 标题画面逻辑
                    renderer.updateTitleScreen();
                    break;
                case 8:
                    // 主游戏逻辑
                    if (paused) {
                        renderer.update();
                        renderer.handlePauseInput();
                        break;
                    }
                    // Pause keys are ignored while a GameScreen2 prompt is up. Bit 262144 opens
                    // the pause menu; bit 131072 opens pause page 5 with a slide-in, the same page
                    // hideNotify opens.
                    if (!GameScreen2.promptActive) {
                        if (checkKey(262144)) {
                            clearInput();
                            renderer.openPauseMenu();
                            paused = true;
                            break;
                        }
                        if (checkKey(131072)) {
                            renderer.openSystemPage();
                            renderer.menuIndex = 0;
                            renderer.subPage = 0;
                            renderer.pausePage = 5;
                            renderer.slidingIn = true;
                            paused = true;
                            break;
                        }
                    }
                    // 更新游戏时间
                    if (playTime < 3600000) {
                        playTime++;
                    }
                    // While a trigger script runs, enemies, towers and heroes are not updated
                    // here; only the forced scroll, effects and sprite order advance. The script
                    // itself is stepped from drawGame during paint.
                    if (this.triggerActive) {
                        // 触发脚本运行中
                        if (this.scrolling) {
                            // resetStage turns scrolling on for stages 103 and 109; stage 103
                            // moves the view 20 px per frame and other scrolling stages 10 px,
                            // both during scripts and in the scrolling branch below.
                            if (stageId == 103) {
                                Camera.viewY += 20;
                            } else {
                                Camera.viewY += 10;
                            }
                            // Past the bottom of the map, viewY wraps to near the top. It is
                            // offset by pad, which rounds the view up to whole 24 px rows. For
                            // example, viewHeight 300 gives 12 rows with remainder 12, so pad = 13
                            // * 24 - 300 = 12, and a viewY 5 px past the limit becomes 17.
                            if (Camera.viewY > Camera.getInstance().getMapHeight() - Camera.viewHeight) {
                                int rows = Camera.viewHeight / 24;
                                int pad;
                                if (Camera.viewHeight % 24 == 0) {
                                    pad = 0;
                                } else {
                                    pad = (rows + 1) * 24 - Camera.viewHeight;
                                }
                                Camera.viewY += pad - (Camera.getInstance().getMapHeight() - Camera.viewHeight);
                            }
                        }
                        // 更新特效
                        for (int i = this.effects.size() - 1; i >= 0; i--) {
                            Projectile e = (Projectile) this.effects.elementAt(i);
                            e.update();
                            if (!e.active) {
                                this.effects.removeElementAt(i);
                            }
                        }
                        this.sortSprites();
                        // # 键跳过剧情
                        if (stageId != 125 && checkKey(2048)) {
                            clearInput();
                            // '#' (bit 2048) is ignored on stage 125. When table[0][3] is 0, the
                            // script is not stopped; the press is passed on as key '5' (bit 32).
                            if (this.stageTriggers[this.currentTrigger].table[0][3] == 0) {
                                this.keyPressed(53);
                            } else {
                                // A skip only marks the cursor stopped; drawGame calls skip() on
                                // it during the next unpaused paint. The red bars and blackout are
                                // cleared at once, and every sprite is reset.
                                this.stageTriggers[this.currentTrigger].stopped = true;
                                this.flashWidth = 0;
                                this.blackout = false;
                                for (int i = this.sprites.length - 1; i >= 0; i--) {
                                    this.sprites[i].reset();
                                }
                            }
                        }
                    } else if (this.scrolling) {
                        // 滚屏关卡
                        if (stageId == 103) {
                            Camera.viewY += 20;
                        } else {
                            Camera.viewY += 10;
                        }
                        if (Camera.viewY > Camera.getInstance().getMapHeight() - Camera.viewHeight) {
                            int rows = Camera.viewHeight / 24;
                            int pad;
                            if (Camera.viewHeight % 24 == 0) {
                                pad = 0;
                            } else {
                                pad = (rows + 1) * 24 - Camera.viewHeight;
                            }
                            Camera.viewY += pad - (Camera.getInstance().getMapHeight() - Camera.viewHeight);
                        }
                        // Scrolling stages update enemies and the first unitCount heroes, count
                        // maskLevel down by one per frame and check triggers and exits; the camera
                        // is not re-centred on the player.
                        if (this.enemyCount > 0) {
                            for (int i = this.enemyCount - 1; i >= 0; i--) {
                                this.enemies[i].update();
                            }
                        }
                        for (int i = this.unitCount - 1; i >= 0; i--) {
                            this.activeUnits[i].update();
                        }
                        for (int i = this.effects.size() - 1; i >= 0; i--) {
                            Projectile e = (Projectile) this.effects.elementAt(i);
                            e.update();
                            if (!e.active) {
                                this.effects.removeElementAt(i);
                            }
                        }
                        this.sortSprites();
                        // maskLevel stops at 0 here; -1, set by resetStage, is left alone and
                        // keeps the square mask hidden in drawGame.
                        if (this.maskLevel > 0) {
                            this.maskLevel--;
                        }
                        this.checkTriggersAndExits();
                    } else {
                        // 普通模式
                        if (this.enemyCount > 0) {
                            for (int i = this.enemyCount - 1; i >= 0; i--) {
                                this.enemies[i].update();
                            }
                        }
                        // Only active towers in mode 1 are moved here; no other tower mode has
                        // code in this loop.
                        if (this.towerCount > 0) {
                            for (int i = this.towerCount - 1; i >= 0; i--) {
                                Actor t = this.towers[i];
                                if (t.active) {
                                    switch (t.getState()) {
                                        case 1: {
                                            // 沿路点移动
                                            // A tower with no waypoints drops back to mode 0.
                                            // Otherwise it moves toward the current waypoint at
                                            // most maxStep px per frame.
                                            if (t.path.length == 0) {
                                                t.setState((byte) 0);
                                                t.resetAnimation();
                                            } else {
                                                int destX = t.path[t.pathIndex][0];
                                                int destY = t.path[t.pathIndex][1];
                                                // A tower at (100, 100) heading for (130, 140) is 50
                                                // px away; with speedX 4 the step length is clamped
                                                // to 4, and a target 3 px away is reached in one
                                                // step of 3.
                                                int dist = (int) FixedMath.isqrt((destX - t.posX) * (destX - t.posX) + (destY - t.posY) * (destY - t.posY));
                                                if (dist > t.speedX) {
                                                    dist = t.speedX;
                                                }
                                                int angle = FixedMath.atan2(destY - t.posY, destX - t.posX);
                                                int stepX = dist * FixedMath.cos(angle * 25736 / 360) / 4096;
                                                int stepY = -(dist * FixedMath.sin(angle * 25736 / 360) / 4096);
                                                // The frame is refreshed only when faceDirection() changed
                                                // the facing. The position itself is advanced right
                                                // after.
                                                byte prevDir = t.moveDir;
                                                t.faceDirection(stepX, stepY);
                                                if (prevDir != t.moveDir) {
                                                    t.resetAnimation();
                                                }
                                                t.posX += stepX;
                                                t.posY += stepY;
                                                // Within 1 px on both axes the tower snaps onto the
                                                // waypoint and takes the next one. After the last
                                                // waypoint it resets pathIndex to 0 and drops to
                                                // mode 0, so switching it back to mode 1 replays the
                                                // path from the start.
                                                if (Math.abs(t.posX - destX) <= 1 && Math.abs(t.posY - destY) <= 1) {
                                                    t.posX = destX;
                                                    t.posY = destY;
                                                    t.pathIndex++;
                                                    if (t.pathIndex >= t.path.length) {
                                                        t.pathIndex = 0;
                                                        t.setState((byte) 0);
                                                        t.resetAnimation();
                                                    }
                                                }
                                                t.updateTile();
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                        // This loop covers every entry of activeUnits, including a partner left
                        // out of unitCount because it was dead when the stage loaded.
                        for (int i = this.activeUnits.length - 1; i >= 0; i--) {
                            this.activeUnits[i].update();
                        }
                        for (int i = this.effects.size() - 1; i >= 0; i--) {
                            Projectile e = (Projectile) this.effects.elementAt(i);
                            e.update();
                            if (!e.active) {
                                this.effects.removeElementAt(i);
                            }
                        }
                        // The camera is re-centred on the player every frame, which also discards
                        // the previous frame's shake offset before a new one is added below.
                        this.cursorX = this.playerUnit.posX;
                        this.cursorY = this.playerUnit.posY;
                        this.centerCursor();
                        this.checkTriggersAndExits();
                        this.sortSprites();
                        // 画面抖动
                        if (this.shakeTimer > 0) {
                            this.shakeTimer--;
                            this.savedCamX = Camera.viewX;
                            this.savedCamY = Camera.viewY;
                            Camera.viewX = this.savedCamX + GraphicsUtil.nextRandom() % 10;
                            Camera.viewY = this.savedCamY + GraphicsUtil.nextRandom() % 10;
                        }
                        // 数字键 1：切换阶段
                        if (checkKey(2)) {
                            // Key '1' advances the player's attack style. If the player is dead, this
                            // break also leaves the whole state switch, so the '3' and '9' checks
                            // are skipped this frame.
                            clearInput();
                            if (this.playerUnit.getHp() == 0 || !this.playerUnit.active) {
                                break;
                            }
                            this.playerUnit.setAttackStyle(this.playerUnit.getAttackStyle() + 1);
                            this.playerUnit.applyAttackStyle();
                        }
                        // 数字键 3：切换同伴的状态
                        if (checkKey(8)) {
                            clearInput();
                            if (this.canSwapUnits()) {
                                int next = (this.partnerUnit.getBehavior() + 1) % 3;
                                this.partnerUnit.target = null;
                                this.partnerUnit.setBehavior((byte) next);
                                this.partnerUnit.setState((byte) 0);
                                this.partnerUnit.resetAnimation();
                                this.partnerUnit.blinkTimer = 40;
                            }
                        }
                        // 数字键 9：交换主控角色
                        if (checkKey(512)) {
                            clearInput();
                            if (this.canSwapUnits()) {
                                this.partnerUnit.blinkTimer = 40;
                                this.playerUnit.blinkTimer = 40;
                                int behavior = 0;
                                switch (this.partnerUnit.getBehavior()) {
                                    case 0: behavior = 1; break;
                                    case 1: behavior = 0; break;
                                    case 2: behavior = 2; break;
                                    default: break;
                                }
                                for (int i = this.activeUnits.length - 1; i >= 0; i--) {
                                    this.activeUnits[i].target = null;
                                    this.activeUnits[i].setState((byte) 0);
                                    this.activeUnits[i].resetAnimation();
                                    if (this.activeUnits[i].selected) {
                                        this.activeUnits[i].setBehavior((byte) behavior);
                                        this.activeUnits[i].selected = false;
                                        this.partnerUnit = this.activeUnits[i];
                                    } else {
                                        this.activeUnits[i].selected = true;
                                        this.playerUnit = this.activeUnits[i];
                                        this.cursorX = this.playerUnit.posX;
                                        this.cursorY = this.playerUnit.posY;
                                        this.centerCursor();
                                    }
                                }
                                // Both heroes stop their current actions after the swap; the new
                                // player gets applyEffect(43, 12) and the renderer starts its
                                // panel swap.
                                this.partnerUnit.stopAction();
                                this.playerUnit.stopAction();
                                this.playerUnit.applyEffect((short) 43, 12);
                                renderer.startPanelSwap();
                            }
                        }
                    }
                    break;
                case 19:
                    // 地图状态
                    if (paused) {
                        renderer.update();
                        renderer.handlePauseInput();
                    } else {
                        renderer.handleMovement();
                    }
                    break;
                default:
                    break;
            }

            // repaint followed by serviceRepaints makes paint finish before the pass is timed, so
            // frameTimeMs includes drawing; a 30 ms pass sleeps 50 ms, and a pass of 80 ms or more
            // does not sleep.
            this.repaint();
            this.serviceRepaints();
            frameTimeMs = System.currentTimeMillis() - frameStart;
            try {
                if (frameTimeMs < 80L) {
                    Thread.sleep(80L - frameTimeMs);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    // ==========================================================
    // 生命周期方法
    // ==========================================================
    public final void startThread() {
        // Starts the loop only when none is running; calling it again while gameThread is set does
        // nothing.
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    /**
     * Hiding the canvas in the middle of unpaused play pauses the game on pause page 5, as the
     * 131072 key does in run. Sound stops and all key state is dropped, so no key stays down while
     * hidden.
     */
    protected final void hideNotify() {
        visible = false;
        switch (state) {
            case 8:
                if (!paused) {
                    renderer.subPage = 0;
                    renderer.menuIndex = 0;
                    renderer.pausePage = 5;
                    renderer.slidingIn = true;
                    paused = true;
                }
                break;
            default:
                break;
        }
        SoundPlayer.stopAll();
        clearInput();
        System.gc();
    }

    /**
     * Music resumes only in states 6, 7, 21, 22 and 25, and on the world map when it is not
     * paused. Keys are cleared again so presses made while hidden do not carry over.
     */
    protected final void showNotify() {
        visible = true;
        switch (state) {
            case 6:
            case 7:
            case 21:
            case 22:
            case 25:
                SoundPlayer.playCurrent();
                break;
            case 19:
                if (!paused) {
                    SoundPlayer.playCurrent();
                }
                break;
            default:
                break;
        }
        clearInput();
        System.gc();
    }

    public final synchronized void stopThread() {
        // Clearing gameThread ends run's while loop after the current pass; the thread is not
        // interrupted and may still be sleeping.
        gameThread = null;
    }

    // ==========================================================
    // 工具方法
    // ==========================================================
    private static void clearScreen(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    // 初始化字体（参数未使用）
    public static void initFont(int unused) {
        // Font.getFont(0, 0, 8) is the MIDP system face in plain style and small size.
        font = Font.getFont(0, 0, 8);
    }

    // 是否存在有效存档
    public static boolean anySaveExists() {
        // A slot counts as saved unless its playtime summary is -1. Before startup step 7 reads
        // the summaries, every entry is still 0, so all five slots count as saved.
        for (byte i = 0; i < savedPlayTimes.length; i++) {
            if (savedPlayTimes[i] != -1) {
                return true;
            }
        }
        return false;
    }

    // 标题和存档界面使用的名称
    // 切换游戏状态
    public static void setState(byte s) {
        // The new value takes effect in run and paint from their next call. State 7 and the listed
        // states 10 to 24 stop all sound, 19 and 21 start looping music 0 and 1, and any other
        // value only changes the state.
        state = s;
        switch (s) {
            case 7:
                // 标题画面
                SoundPlayer.stopAll();
                // State 7 reads renderer, so it cannot be entered before startup step 8 creates
                // it. When any save exists, a title cursor still on entry 0 moves to entry 1.
                if (anySaveExists() && renderer.menuCursor == 0) {
                    renderer.menuCursor = 1;
                }
                paused = false;
                renderer.pausePage = 0;
                return;
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 20:
            case 23:
            case 24:
                SoundPlayer.stopAll();
                break;
            case 19:
                // 地图状态
                // The world map is off-stage: a save made from here loads back onto the map. A stage
                // load clears the flag again.
                instance.onWorldMap = true;
                SoundPlayer.musicId = 0;
                SoundPlayer.musicLoopCount = -1;
                SoundPlayer.playCurrent();
                return;
            case 21:
                // State 21 sets music 1 with loop count -1, the same looping setting state 19 uses
                // for music 0.
                SoundPlayer.musicId = 1;
                SoundPlayer.musicLoopCount = -1;
                SoundPlayer.playCurrent();
                return;
            default:
                break;
        }
    }

    public static byte getState() {
        return state;
    }

    // 关卡加载从第 0 步开始（之后切到状态 10）
    public static void startLoading() {
        loadStep = 0;
    }

    // 退出游戏
    public final void exitGame() {
        // The loop is told to stop before the MIDlet reports itself destroyed; the current pass
        // may still finish after notifyDestroyed returns.
        stopThread();
        midlet.notifyDestroyed();
    }

    // 立即重绘画面
    public static void requestRepaint() {
        // Only queues a repaint on the shared instance; unlike run() it does not call
        // serviceRepaints, so the paint happens later.
        instance.repaint();
    }

    // ==========================================================
    // 绘制游戏画面
    // ==========================================================
    public final void drawGame(Graphics graphics) {
        // Layers go bottom to top: map and sprites through Camera, visible effects, renderer
        // overlay, HUD (only when unpaused), scrolling mask, selected icon, red warning bars, full
        // blackout, and finally the script dialog and prompt.
        Camera.getInstance().draw(graphics);
        // 绘制特效
        for (int i = effects.size() - 1; i >= 0; i--) {
            Projectile e = (Projectile) effects.elementAt(i);
            if (e.visible) {
                e.draw(graphics);
            }
        }
        renderer.drawOverlay(graphics);
        // 绘制 HUD
        if (!paused) {
            renderer.paintHud(graphics);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // 方块遮幕过渡
        if (scrolling && maskLevel >= 0) {
            graphics.setColor(0);
            for (int i = 0; i < screenHeight / 16; i++) {
                for (int j = 0; j < screenWidth / 16; j++) {
                    graphics.fillRect((j << 4) + maskLevel / 2, (i << 4) + maskLevel / 2, 16 - maskLevel, 16 - maskLevel);
                }
            }
        }
        if (GameScreen2.noSelection >= 0) {
            GameScreen2.drawSelectedIcon(graphics);
        }
        // 红屏警告
        if (flashWidth > 0) {
            // The red bars are flashWidth * 3 px tall at the top and bottom; flashWidth 4 gives
            // two 12 px bars.
            graphics.setColor(16711680);
            graphics.fillRect(0, 0, screenWidth, flashWidth * 3);
            graphics.fillRect(0, screenHeight - flashWidth * 3, screenWidth, flashWidth * 3);
        }
        if (blackout) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        }
        // 触发脚本
        if (triggerActive) {
            // Script commands are stepped from paint, not from run. Each runner is told whether
            // the game is paused and removed once it reports finished.
            for (int i = scriptRunners.size() - 1; i >= 0; i--) {
                ScriptRunner runner = (ScriptRunner) scriptRunners.elementAt(i);
                runner.update(paused);
                if (runner.finished) {
                    scriptRunners.removeElementAt(i);
                }
            }
            // Column 3 of a script's header row is 1 when the script shows hudFrames[7] at (7,
            // 297) while it runs, and 0 when the '#' key is turned into key '5' instead of
            // skipping it.
            if (stageTriggers[currentTrigger].table[0][3] == 1) {
                graphics.drawImage(GameScreen2.hudFrames[7], 7, 297, 0);
            }
            renderer.drawDialog(graphics);
            if (!paused) {
                // A cursor marked stopped by the '#' key is skipped here, only while unpaused.
                if (stageTriggers[currentTrigger].stopped) {
                    stageTriggers[currentTrigger].skip();
                }
                // A row whose first value is -100 ends the script. If column 0 of the header row
                // is a valid flag index, that flag is set from the row after the terminator at the
                // cursor's resultColumn, then the trigger is released.
                if (stageTriggers[currentTrigger].table[stageTriggers[currentTrigger].index][0] == -100) {
                    // 脚本结束，写回结果变量
                    stageTriggers[currentTrigger].index++;
                    if (stageTriggers[currentTrigger].table[0][0] >= 0) {
                        try {
                            // A bad flag index or result row is caught and printed, and the script
                            // still ends.
                            instance.flags[stageTriggers[currentTrigger].table[0][0]] = stageTriggers[currentTrigger].table[stageTriggers[currentTrigger].index][stageTriggers[currentTrigger].resultColumn];
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                    instance.triggerActive = false;
                    instance.currentTrigger = 0;
                } else if (!stageTriggers[currentTrigger].waiting) {
                    while (!stageTriggers[currentTrigger].waiting) {
                        if (stageTriggers[currentTrigger].table[stageTriggers[currentTrigger].index][0] < 0) {
                            if (!stageTriggers[currentTrigger].waiting) {
                                stageTriggers[currentTrigger].waiting = true;
                                ScriptRunner runner = new ScriptRunner();
                                runner.start(stageTriggers[currentTrigger].table[stageTriggers[currentTrigger].index], stageTriggers[currentTrigger]);
                                instance.scriptRunners.addElement(runner);
                            }
                        } else if (stageTriggers[currentTrigger].table[stageTriggers[currentTrigger].index][0] == 0) {
                            ScriptRunner runner = new ScriptRunner();
                            runner.start(stageTriggers[currentTrigger].table[stageTriggers[currentTrigger].index], stageTriggers[currentTrigger]);
                            instance.scriptRunners.addElement(runner);
                            stageTriggers[currentTrigger].advance();
                        } else if (!stageTriggers[currentTrigger].waiting) {
                            stageTriggers[currentTrigger].waiting = true;
                            ScriptRunner runner = new ScriptRunner();
                            runner.start(stageTriggers[currentTrigger].table[stageTriggers[currentTrigger].index], stageTriggers[currentTrigger]);
                            instance.scriptRunners.addElement(runner);
                        }
                    }
                }
                // When the script has just ended, all runners, including ones still working, are
                // dropped.
                if (!triggerActive) {
                    scriptRunners.removeAllElements();
                }
            }
            if (GameScreen2.promptActive) {
                renderer.drawPrompt(graphics);
            }
        }
    }

    // ==========================================================
    // 按照 y（相同时按 x）坐标排序精灵
    private void sortSprites() {
        // Sorts in place with swaps: for each position i from the end, every earlier sprite whose
        // key is smaller is swapped into i, so i ends up holding the smallest of 0..i. The array
        // is left in descending posY, then descending posX; y values 50, 10, 30 end as 50, 30, 10.
        Actor t = null;
        for (int i = sprites.length - 1; i > 0; i--) {
            t = sprites[i];
            for (int j = i - 1; j >= 0; j--) {
                if (t.posY > sprites[j].posY || t.posY == sprites[j].posY && t.posX > sprites[j].posX) {
                    t = sprites[j];
                    sprites[j] = sprites[i];
                    sprites[i] = t;
                }
            }
        }
    }

    // ==========================================================
    // 检查触发脚本是否满足启动条件，以及玩家是否走到出口
    // ==========================================================
    private void checkTriggersAndExits() {
        // Triggers are only scanned when none is running. Normally indices triggerStart - 1 down
        // to 0 are scanned; with wrapScan, the last index down to triggerStart. For five triggers
        // and triggerStart 3 that is 2, 1, 0 or 4, 3. With triggerStart 0 the normal scan checks
        // nothing. The first eligible trigger from the top wins.
        if (stageTriggers != null && !triggerActive) {
            int start = triggerStart - 1;
            short end = 0;
            if (wrapScan) {
                start = stageTriggers.length - 1;
                end = triggerStart;
            }
            for (int i = start; i >= end; i--) {
                // A trigger is eligible when column 0 of its header row is negative or names a
                // flag whose value equals column 1.
                if (stageTriggers[i].table[0][0] < 0 || flags[stageTriggers[i].table[0][0]] == stageTriggers[i].table[0][1]) {
                    stageTriggers[i].reset();
                    ScriptCursor t = stageTriggers[i];
                    boolean canTrigger;
                    // After reset, a value of 2 in column 2 of the current row starts the script
                    // without any position test, moving the cursor two rows on.
                    switch (t.table[t.index][2]) {
                        case 2:
                            t.index += 2;
                            canTrigger = true;
                            break;
                        default: {
                            t.index++;
                            boolean result = false;
                            switch (t.table[t.index][0]) {
                                case 0:
                                    result = true;
                                    break;
                                case 1:
                                    // 格子区域检查
                                    for (int k = t.table[t.index].length - 1; k >= 2; k -= 4) {
                                        if (instance.playerUnit.tileRow >= t.table[t.index][k - 3]
                                                && instance.playerUnit.tileRow <= t.table[t.index][k - 3] + t.table[t.index][k - 1]
                                                && instance.playerUnit.tileCol >= t.table[t.index][k - 2]
                                                && instance.playerUnit.tileCol <= t.table[t.index][k - 2] + t.table[t.index][k]) {
                                            result = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 2: {
                                    // 距离检查
                                    int dist = (int) FixedMath.isqrt((instance.playerUnit.posX - t.table[t.index][1]) * (instance.playerUnit.posX - t.table[t.index][1])
                                            + (instance.playerUnit.posY - t.table[t.index][2]) * (instance.playerUnit.posY - t.table[t.index][2]));
                                    if (dist <= t.table[t.index][3]) {
                                        result = true;
                                    }
                                    break;
                                }
                                case 3:
                                    // 指定格子检查
                                    for (int k = t.table[t.index].length - 1; k >= 2; k -= 2) {
                                        if (instance.playerUnit.tileRow == t.table[t.index][k - 1] && instance.playerUnit.tileCol == t.table[t.index][k]) {
                                            result = true;
                                            break;
                                        }
                                    }
                                    break;
                                case 4:
                                    // 像素区域检查
                                    for (int k = t.table[t.index].length - 1; k >= 2; k -= 4) {
                                        if (instance.playerUnit.posX >= t.table[t.index][k - 3]
                                                && instance.playerUnit.posX <= t.table[t.index][k - 3] + t.table[t.index][k - 1]
                                                && instance.playerUnit.posY >= t.table[t.index][k - 2]
                                                && instance.playerUnit.posY <= t.table[t.index][k - 2] + t.table[t.index][k]) {
                                            result = true;
                                            break;
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            canTrigger = false;
                            // After a position match, a row starting with -100 starts the script
                            // at once. Any other row gives the number of condition rows that
                            // follow, and every one of them must pass.
                            if (result) {
                                t.index++;
                                if (t.table[t.index][0] == -100) {
                                    t.index++;
                                    canTrigger = true;
                                    break;
                                }
                                // 检查附加条件，遇到不满足的立即停止
                                short total = t.table[t.index][0];
                                t.index++;
                                boolean pass = true;
                                conditions:
                                for (int k = 0; k < total; k++) {
                                    switch (t.table[t.index][0]) {
                                        case 0:
                                            // 英雄状态
                                            for (int n = instance.activeUnits.length - 1; n >= 0; n--) {
                                                if (instance.activeUnits[n].id == t.table[t.index][1]) {
                                                    if (instance.activeUnits[n].getState() != t.table[t.index][2]) {
                                                        pass = false;
                                                        break conditions;
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        case 1: {
                                            // 剧情变量范围
                                            short flag = instance.flags[t.table[t.index][1]];
                                            boolean ok = false;
                                            for (int n = 2; n < t.table[t.index].length; n += 2) {
                                                if (flag >= t.table[t.index][n] && flag <= t.table[t.index][n + 1]) {
                                                    ok = true;
                                                    break;
                                                }
                                            }
                                            if (!ok) {
                                                pass = false;
                                                break conditions;
                                            }
                                            break;
                                        }
                                        case 3:
                                            // 出口计数
                                            if (instance.routeData[t.table[t.index][1]][11] != 0) {
                                                pass = false;
                                                break conditions;
                                            }
                                            break;
                                        case 5: {
                                            // Types 5 and 6 look up an actor by (type, slot)
                                            // through findUnit and need it active or inactive.
                                            Actor a = instance.findUnit(t.table[t.index][1], t.table[t.index][2]);
                                            if (!a.active) {
                                                pass = false;
                                                break conditions;
                                            }
                                            break;
                                        }
                                        case 6: {
                                            Actor a = instance.findUnit(t.table[t.index][1], t.table[t.index][2]);
                                            if (a.active) {
                                                pass = false;
                                                break conditions;
                                            }
                                            break;
                                        }
                                        case 7: {
                                            // 敌人状态
                                            if (t.table[t.index][1] == -1) {
                                                for (int n = instance.enemies.length - 1; n >= 0; n--) {
                                                    if (t.table[t.index][2] == 0) {
                                                        if (instance.enemies[n].getHp() > 0 || instance.enemies[n].active) {
                                                            pass = false;
                                                            break conditions;
                                                        }
                                                    } else if (instance.enemies[n].getHp() == 0 && !instance.enemies[n].active) {
                                                        pass = false;
                                                        break conditions;
                                                    }
                                                }
                                                break;
                                            }
                                            // Otherwise the row is (id, wanted) pairs, where 0
                                            // means dead, and the condition passes if any one pair
                                            // holds. [7, 150, 0, 160, 1] passes when enemy 150 is
                                            // dead or enemy 160 is alive. Enemy 205 counts as dead
                                            // at hp 0 in state 4 rather than when inactive; an id
                                            // with no enemy counts as not holding.
                                            boolean[] check = new boolean[t.table[t.index].length - 1 >> 1];
                                            short idx = 0;
                                            for (int n = 1; n < t.table[t.index].length; n += 2) {
                                                for (int mm = instance.enemies.length - 1; mm >= 0; mm--) {
                                                    if (instance.enemies[mm].id == t.table[t.index][n]) {
                                                        if (instance.enemies[mm].id == 205) {
                                                            if (t.table[t.index][n + 1] == 0) {
                                                                if (instance.enemies[mm].getHp() == 0 && instance.enemies[mm].getState() == 4) {
                                                                    check[idx] = true;
                                                                } else {
                                                                    check[idx] = false;
                                                                }
                                                            } else if (instance.enemies[mm].getHp() == 0 && instance.enemies[mm].getState() == 4) {
                                                                check[idx] = false;
                                                            } else {
                                                                check[idx] = true;
                                                            }
                                                        } else if (t.table[t.index][n + 1] == 0) {
                                                            if (instance.enemies[mm].getHp() == 0 && !instance.enemies[mm].active) {
                                                                check[idx] = true;
                                                            } else {
                                                                check[idx] = false;
                                                            }
                                                        } else if (instance.enemies[mm].getHp() == 0 && !instance.enemies[mm].active) {
                                                            check[idx] = false;
                                                        } else {
                                                            check[idx] = true;
                                                        }
                                                        break;
                                                    }
                                                }
                                                idx++;
                                            }
                                            boolean none = true;
                                            for (int mm = check.length - 1; mm >= 0; mm--) {
                                                if (check[mm]) {
                                                    none = false;
                                                    break;
                                                }
                                            }
                                            if (none) {
                                                pass = false;
                                                break conditions;
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    t.index++;
                                }
                                // When all conditions pass, the cursor steps past the last one to
                                // the first command row.
                                if (pass) {
                                    t.index++;
                                    canTrigger = true;
                                }
                            }
                            break;
                        }
                    }
                    // Starting a script clears the player's targeting, idles the player (or puts
                    // it in state 1 on scrolling stages) and the partner, and ends the scan.
                    if (canTrigger) {
                        triggerActive = true;
                        currentTrigger = (short) i;
                        playerUnit.waitingTarget = false;
                        playerUnit.targetLocked = false;
                        stageTriggers[currentTrigger].stopped = false;
                        if (scrolling) {
                            playerUnit.setState((byte) 1);
                            playerUnit.resetAnimation();
                        } else {
                            playerUnit.setState((byte) 0);
                            playerUnit.resetAnimation();
                            if (partnerUnit != null) {
                                partnerUnit.setState((byte) 0);
                                partnerUnit.resetAnimation();
                            }
                        }
                        break;
                    }
                }
            }
        }
        // Exits are checked only while no script runs, or on stages with no scripts at all.
        if (stageTriggers == null || !triggerActive) {
            // 检查玩家是否站在出口上
            int pathIdx = -1;
            // Column 11 of a route row is a per-call countdown while positive, so a row set to 20
            // ignores the player for 20 checks. A negative value disables the exit, and 0 makes it
            // live on either of its two cells (row, col in columns 3 to 6).
            for (int j = pathStartIndex; j <= pathEndIndex; j++) {
                if (routeData[j][11] > 0) {
                    routeData[j][11]--;
                } else if (routeData[j][11] < 0) {
                    // 跳过
                } else if (playerUnit.tileRow == routeData[j][3] && playerUnit.tileCol == routeData[j][4]) {
                    pathIdx = j;
                    break;
                } else if (playerUnit.tileRow == routeData[j][5] && playerUnit.tileCol == routeData[j][6]) {
                    pathIdx = j;
                    break;
                }
            }
            if (pathIdx >= 0) {
                // Target stage -1 leads to the world map: the region nodes listed from column 12
                // on are marked visited before the map opens.
                if (routeData[pathIdx][7] == -1) {
                    // 出口通向大地图
                    for (int j = 12; j < routeData[pathIdx].length; j++) {
                        renderer.visited[routeData[pathIdx][j]] = true;
                    }
                    setState((byte) 19);
                    renderer.enterMapScreen(true);
                } else {
                    // Other exits pass the target stage, position and facing from columns 7 to 10
                    // and restart stage loading at step 0 in state 10; the region is not updated
                    // here.
                    enterStage(routeData[pathIdx][7], routeData[pathIdx][8],
                        routeData[pathIdx][9], routeData[pathIdx][10], false);
                    loadStep = 0;
                    setState((byte) 10);
                }
            }
        }
        // wrapScan lasts for one call: it is cleared whether or not anything fired.
        wrapScan = false;
    }

    // ==========================================================
    // 根据（类型，编号）查找角色；(-1,-1) 表示玩家
    public final Actor findUnit(int unitType, int slot) {
        Actor unit = null;
        // (-1, -1) is the player. Types 0 to 3 are the fixed heroes and ignore slot. Types 100
        // to 299 are enemies and 300 or more are towers, both matched on id and slot. Anything
        // else, or no match, returns null.
        if (unitType == -1 && slot == -1) {
            return playerUnit;
        }
        switch (unitType) {
            case 0:
                unit = hero0;
                break;
            case 1:
                unit = hero1;
                break;
            case 2:
                unit = hero2;
                break;
            case 3:
                unit = hero3;
                break;
            default:
                if (unitType >= 100 && unitType < 300) {
                    // 敌人（类型 100-299）
                    for (int i = instance.enemies.length - 1; i >= 0; i--) {
                        if (instance.enemies[i].id == unitType && instance.enemies[i].slot == slot) {
                            unit = instance.enemies[i];
                            return unit;
                        }
                    }
                } else if (unitType >= 300) {
                    // 场景角色（类型 300+）
                    for (int i = instance.towers.length - 1; i >= 0; i--) {
                        if (instance.towers[i].id == unitType && instance.towers[i].slot == slot) {
                            unit = instance.towers[i];
                            break;
                        }
                    }
                }
                break;
        }
        return unit;
    }

    // 加载当前关卡的敌人
    private void loadEnemyData() {
        // The listed stages have no enemy data; stage 72 also has none when flags[0] is 201 and
        // the map node is 30.
        short targetStageId = stageId;
        switch (stageId) {
            case 3:
            case 8:
            case 13:
            case 18:
            case 23:
            case 24:
            case 31:
            case 32:
            case 37:
            case 45:
            case 46:
            case 54:
            case 69:
            case 73:
            case 78:
            case 106:
            case 113:
            case 114:
            case 116:
            case 117:
            case 118:
                targetStageId = -1;
                break;
            case 72:
                if (flags[0] == 201 && renderer.currentNode == 30) {
                    targetStageId = -1;
                }
                break;
            default:
                break;
        }
        // Stages from 120 up never load enemies, even without being listed.
        if (targetStageId != -1 && stageId < 120) {
            try {
                int dataIndex = 0;
                switch (stageId) {
                    case 0: dataIndex = 0; break;
                    case 1: dataIndex = 1; break;
                    case 2: dataIndex = 24; break;
                    case 4: dataIndex = 40; break;
                    case 5: dataIndex = 49; break;
                    case 6: dataIndex = 59; break;
                    case 7: dataIndex = 69; break;
                    case 9: dataIndex = 88; break;
                    case 10: dataIndex = 2; break;
                    case 11: dataIndex = 12; break;
                    case 12: dataIndex = 18; break;
                    case 14: dataIndex = 19; break;
                    case 15: dataIndex = 20; break;
                    case 16: dataIndex = 21; break;
                    case 17: dataIndex = 22; break;
                    case 19: dataIndex = 23; break;
                    case 20: dataIndex = 25; break;
                    case 21: dataIndex = 26; break;
                    case 22: dataIndex = 27; break;
                    case 25: dataIndex = 28; break;
                    case 26: dataIndex = 29; break;
                    case 27: dataIndex = 30; break;
                    case 28: dataIndex = 31; break;
                    case 29: dataIndex = 32; break;
                    case 30: dataIndex = 33; break;
                    case 33: dataIndex = 34; break;
                    case 34: dataIndex = 35; break;
                    case 35: dataIndex = 36; break;
                    case 36: dataIndex = 37; break;
                    case 38: dataIndex = 38; break;
                    case 39: dataIndex = 39; break;
                    case 40: dataIndex = 41; break;
                    case 41: dataIndex = 42; break;
                    case 42: dataIndex = 43; break;
                    case 43: dataIndex = 44; break;
                    case 44: dataIndex = 45; break;
                    case 47: dataIndex = 46; break;
                    case 48: dataIndex = 47; break;
                    case 49: dataIndex = 48; break;
                    case 50: dataIndex = 50; break;
                    case 51: dataIndex = 51; break;
                    case 52: dataIndex = 52; break;
                    case 53: dataIndex = 53; break;
                    case 55: dataIndex = 54; break;
                    case 56: dataIndex = 55; break;
                    case 57: dataIndex = 56; break;
                    case 58: dataIndex = 57; break;
                    case 59: dataIndex = 58; break;
                    case 60: dataIndex = 60; break;
                    case 61: dataIndex = 61; break;
                    case 62: dataIndex = 62; break;
                    case 63: dataIndex = 63; break;
                    case 64: dataIndex = 64; break;
                    case 65: dataIndex = 65; break;
                    case 66: dataIndex = 66; break;
                    case 67: dataIndex = 67; break;
                    case 68: dataIndex = 68; break;
                    case 70: dataIndex = 70; break;
                    case 71: dataIndex = 71; break;
                    case 72: dataIndex = 72; break;
                    case 74: dataIndex = 73; break;
                    case 75: dataIndex = 74; break;
                    case 76: dataIndex = 75; break;
                    case 77: dataIndex = 76; break;
                    case 79: dataIndex = 77; break;
                    case 80: dataIndex = 78; break;
                    case 81: dataIndex = 79; break;
                    case 82: dataIndex = 80; break;
                    case 83: dataIndex = 81; break;
                    case 84: dataIndex = 82; break;
                    case 85: dataIndex = 83; break;
                    case 86: dataIndex = 84; break;
                    case 87: dataIndex = 85; break;
                    case 88: dataIndex = 86; break;
                    case 89: dataIndex = 87; break;
                    case 90: dataIndex = 89; break;
                    case 91: dataIndex = 90; break;
                    case 92: dataIndex = 91; break;
                    case 93: dataIndex = 92; break;
                    case 94: dataIndex = 93; break;
                    case 95: dataIndex = 94; break;
                    case 96: dataIndex = 95; break;
                    case 97: dataIndex = 96; break;
                    case 98: dataIndex = 97; break;
                    case 99: dataIndex = 98; break;
                    case 100: dataIndex = 3; break;
                    case 101: dataIndex = 4; break;
                    case 102: dataIndex = 5; break;
                    case 103: dataIndex = 6; break;
                    case 104: dataIndex = 7; break;
                    case 105: dataIndex = 8; break;
                    case 107: dataIndex = 9; break;
                    case 108: dataIndex = 10; break;
                    case 109: dataIndex = 11; break;
                    case 110: dataIndex = 13; break;
                    case 111: dataIndex = 14; break;
                    case 112: dataIndex = 15; break;
                    case 115: dataIndex = 16; break;
                    case 119: dataIndex = 17; break;
                    default: break;
                }
                // A block holds short count, short columns, then count * columns shorts. The
                // switch maps the stage id to a block index in enemyOffsetTable.
                enemyReader.pos = 0;
                enemyReader.skip(enemyOffsetTable[dataIndex]);
                enemyCount = enemyReader.readShort();
                short colCount = enemyReader.readShort();
                short[][] data = new short[enemyCount][colCount];
                for (int j = 0; j < enemyCount; j++) {
                    for (int k = 0; k < colCount; k++) {
                        data[j][k] = enemyReader.readShort();
                    }
                }
                enemies = new Enemy[enemyCount];
                for (int j = 0; j < enemyCount; j++) {
                    // Rows whose first value, the enemy id, is 200 or more become BossEnemy
                    // objects; both kinds initialise themselves from the same row.
                    if (data[j][0] >= 200) {
                        BossEnemy boss = new BossEnemy();
                        boss.initFromData(data[j]);
                        enemies[j] = boss;
                    } else {
                        enemies[j] = new Enemy();
                        enemies[j].initFromData(data[j]);
                    }
                }
                enemyReader.pos = 0;
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Skipped stages get enemyCount 0 but keep the empty array made at loading step 1.
        enemyCount = 0;
    }

    // 加载当前关卡的场景角色
    private void loadTowerData() {
        // Only stage 20 with flags[0] 103, stage 72 in its 200 or 201-and-node-30 cases, and the
        // listed stages from 102 to 128 have towers; every other stage gets towerCount 0.
        short targetStageId = -1;
        switch (stageId) {
            case 20:
                if (flags[0] == 103) {
                    targetStageId = stageId;
                }
                break;
            case 72:
                if (flags[0] == 200 || flags[0] == 201 && renderer.currentNode == 30) {
                    targetStageId = stageId;
                }
                break;
            case 102:
            case 104:
            case 105:
            case 107:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
                targetStageId = stageId;
                break;
            default:
                break;
        }
        if (targetStageId == -1) {
            towerCount = 0;
            return;
        }
        try {
            int dataIndex = 0;
            switch (stageId) {
                case 20: dataIndex = 21; break;
                case 72: dataIndex = 22; break;
                case 102: dataIndex = 0; break;
                case 104: dataIndex = 1; break;
                case 105: dataIndex = 2; break;
                case 107: dataIndex = 3; break;
                case 112: dataIndex = 4; break;
                case 113: dataIndex = 5; break;
                case 114: dataIndex = 6; break;
                case 115: dataIndex = 7; break;
                case 116: dataIndex = 8; break;
                case 117: dataIndex = 9; break;
                case 118: dataIndex = 10; break;
                case 119: dataIndex = 11; break;
                case 120: dataIndex = 12; break;
                case 121: dataIndex = 13; break;
                case 122: dataIndex = 14; break;
                case 123: dataIndex = 15; break;
                case 124: dataIndex = 16; break;
                case 125: dataIndex = 17; break;
                case 126: dataIndex = 18; break;
                case 127: dataIndex = 19; break;
                case 128: dataIndex = 20; break;
                default: break;
            }
            towerReader.pos = 0;
            towerReader.skip(towerOffsetTable[dataIndex]);
            towerCount = towerReader.readShort();
            // A tower block is a count, then for each tower a length followed by that many shorts;
            // rows can differ in length.
            short[][] data = new short[towerCount][];
            for (int j = 0; j < towerCount; j++) {
                short len = towerReader.readShort();
                data[j] = new short[len];
                for (int k = 0; k < len; k++) {
                    data[j][k] = towerReader.readShort();
                }
            }
            towers = new Tower[towerCount];
            for (int j = 0; j < towerCount; j++) {
                towers[j] = new Tower();
                Actor t = towers[j];
                t.id = data[j][0];
                t.slot = data[j][1];
                // speedX is taken from baseSpeed[0] and is the per-frame step limit used when the
                // tower walks its path in run().
                t.speedX = t.baseSpeed[0];
                t.speedY = t.baseSpeed[1];
                t.selected = false;
                // 按类型设置碰撞框与动画
                switch (t.id) {
                    case 300:
                        t.width = 28;
                        t.height = 56;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteP1;
                        break;
                    case 301:
                        t.width = 24;
                        t.height = 54;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteP2;
                        break;
                    case 302:
                        t.width = 26;
                        t.height = 56;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteP3;
                        break;
                    case 303:
                        t.width = 32;
                        t.height = 60;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteP4;
                        break;
                    case 304:
                        t.width = 30;
                        t.height = 60;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteE11;
                        break;
                    case 305:
                        t.width = 34;
                        t.height = 66;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteR2;
                        break;
                    case 306:
                        t.width = 20;
                        t.height = 60;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteR2;
                        break;
                    case 307:
                        t.width = 32;
                        t.height = 60;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteR2;
                        break;
                    case 308:
                        t.width = 28;
                        t.height = 58;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteR2;
                        break;
                    case 310:
                        t.width = 30;
                        t.height = 60;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteBk;
                        break;
                    case 311:
                        t.width = 20;
                        t.height = 60;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteR3;
                        break;
                    case 312:
                        t.width = 24;
                        t.height = 58;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteR0;
                        break;
                    case 313:
                        t.width = 30;
                        t.height = 30;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteE1;
                        break;
                    case 314:
                        t.width = 34;
                        t.height = 55;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteR2;
                        break;
                    case 315:
                        t.width = 30;
                        t.height = 60;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteR1;
                        break;
                    case 316:
                        t.width = 30;
                        t.height = 60;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteR1Alt;
                        break;
                    case 317:
                        t.width = 30;
                        t.height = 60;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteBh;
                        break;
                    case 318:
                        t.width = 30;
                        t.height = 60;
                        t.halfW = 12;
                        t.halfH = 6;
                        t.sprite = spriteR2;
                        break;
                    default:
                        break;
                }
                // 按类型设置动作帧
                switch (t.id) {
                    case 300:
                        t.idleDown = 59;
                        t.idleSide = 60;
                        t.idleUp = 61;
                        t.walkDown = 3;
                        t.walkSide = 4;
                        t.walkUp = 5;
                        break;
                    case 301:
                        t.idleDown = 65;
                        t.idleSide = 66;
                        t.idleUp = 67;
                        t.walkDown = 3;
                        t.walkSide = 4;
                        t.walkUp = 5;
                        break;
                    case 302:
                        t.idleDown = 55;
                        t.idleSide = 56;
                        t.idleUp = 57;
                        t.walkDown = 3;
                        t.walkSide = 4;
                        t.walkUp = 5;
                        break;
                    case 303:
                        t.idleDown = 62;
                        t.idleSide = 63;
                        t.idleUp = 64;
                        t.walkDown = 3;
                        t.walkSide = 4;
                        t.walkUp = 5;
                        break;
                    case 304:
                        t.idleDown = 13;
                        t.idleSide = 14;
                        t.idleUp = 15;
                        t.walkDown = 16;
                        t.walkSide = 17;
                        t.walkUp = 18;
                        break;
                    case 305:
                        t.idleDown = 0;
                        t.idleSide = 0;
                        t.idleUp = 0;
                        break;
                    case 306:
                        t.idleDown = 1;
                        t.idleSide = 1;
                        t.idleUp = 1;
                        break;
                    case 307:
                        t.idleDown = 2;
                        t.idleSide = 2;
                        t.idleUp = 2;
                        break;
                    case 308:
                        t.idleDown = 3;
                        t.idleSide = 3;
                        t.idleUp = 3;
                        break;
                    case 310:
                        t.idleDown = 0;
                        t.idleSide = 1;
                        t.idleUp = 2;
                        t.walkDown = 3;
                        t.walkSide = 4;
                        t.walkUp = 5;
                        break;
                    case 311:
                        t.idleDown = 0;
                        t.idleSide = 1;
                        t.idleUp = 2;
                        t.walkDown = 3;
                        t.walkSide = 3;
                        t.walkUp = 3;
                        break;
                    case 312:
                        t.idleDown = 0;
                        t.idleSide = 1;
                        t.idleUp = 2;
                        t.walkDown = 3;
                        t.walkSide = 3;
                        t.walkUp = 3;
                        break;
                    case 313:
                        t.idleDown = 0;
                        t.idleSide = 1;
                        t.idleUp = 2;
                        t.walkDown = 3;
                        t.walkSide = 4;
                        t.walkUp = 5;
                        break;
                    case 314:
                        t.idleDown = 5;
                        t.idleSide = 5;
                        t.idleUp = 5;
                        break;
                    case 315:
                    case 316:
                        t.idleDown = 0;
                        t.idleSide = 1;
                        t.idleUp = 2;
                        t.walkDown = 3;
                        t.walkSide = 3;
                        t.walkUp = 3;
                        break;
                    case 317:
                        t.idleDown = 3;
                        t.idleSide = 4;
                        t.idleUp = 5;
                        t.walkDown = 6;
                        t.walkSide = 7;
                        t.walkUp = 8;
                        break;
                    case 318:
                        t.idleDown = 6;
                        t.idleSide = 6;
                        t.idleUp = 6;
                        break;
                    default:
                        break;
                }
                // 根据剧情变量决定是否出现
                if (data[j][2] == -1 && data[j][3] == -1) {
                    // 始终出现
                    t.active = true;
                    t.setPosition(data[j][4], data[j][5]);
                    t.setState((byte) data[j][6]);
                    t.setDirection((byte) data[j][7]);
                } else {
                    t.active = false;
                    for (int k = 2; k < data[j].length; k += 6) {
                        if (instance.flags[0] >= data[j][k] && instance.flags[0] <= data[j][k + 1]) {
                            t.active = true;
                            t.setPosition(data[j][k + 2], data[j][k + 3]);
                            t.setState((byte) data[j][k + 4]);
                            t.setDirection((byte) data[j][k + 5]);
                            break;
                        }
                    }
                }
                // The animation is reset after position, state and facing are final, so the first
                // frame matches them.
                t.resetAnimation();
            }
            towerReader.pos = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 选择关卡音乐并加载触发脚本
    private void loadTriggers() {
        // stageTriggers is nulled first, so a stage without a script has none and
        // checkTriggersAndExits goes straight to the exits.
        stageTriggers = null;
        short targetStageId = -1;
        int musicGroup = 1;
        // The region of the pending stage in entryArgs picks the default music: 6 for the listed
        // regions, 5 for the rest, including an unknown region (-1).
        switch (currentRegionIndex()) {
            case 0:
            case 6:
            case 12:
            case 17:
            case 22:
            case 24:
            case 27:
            case 29:
            case 33:
            case 34:
                musicGroup = 2;
                break;
            default:
                break;
        }
        // 默认音乐
        if (musicGroup == 2) {
            SoundPlayer.musicId = 6;
        } else {
            SoundPlayer.musicId = 5;
        }
        // 有触发脚本的关卡
        switch (stageId) {
            case 0:
            case 4:
            case 17:
            case 57:
            case 85:
            case 90:
            case 111:
                targetStageId = stageId;
                break;
            case 20:
                if (flags[0] == 103) {
                    targetStageId = stageId;
                    renderer.showHud = false;
                    blackout = true;
                }
                break;
            case 72:
                if (flags[0] == 200) {
                    targetStageId = stageId;
                } else if (flags[0] == 201 && renderer.currentNode == 30) {
                    targetStageId = stageId;
                    renderer.showHud = false;
                    blackout = true;
                }
                break;
            case 102:
            case 103:
            case 104:
            case 105:
            case 107:
            case 108:
            case 109:
            case 119:
                targetStageId = stageId;
                renderer.showHud = false;
                blackout = true;
                break;
            case 112:
                targetStageId = stageId;
                renderer.showHud = false;
                blackout = true;
                break;
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
                targetStageId = stageId;
                renderer.showHud = false;
                blackout = true;
                break;
            default:
                break;
        }
        // 特殊关卡的音乐
        switch (stageId) {
            case 20:
                if (flags[0] == 103) {
                    SoundPlayer.musicId = 4;
                }
                break;
            case 72:
                if (flags[0] == 201 && renderer.currentNode == 30) {
                    SoundPlayer.musicId = 4;
                }
                break;
            case 102:
            case 103:
            case 104:
            case 108:
            case 109:
                SoundPlayer.musicId = 2;
                break;
            case 105:
            case 107:
            case 124:
                SoundPlayer.musicId = 7;
                break;
            case 112:
                if (flags[0] == 501) {
                    SoundPlayer.musicId = 7;
                } else {
                    SoundPlayer.musicId = 6;
                }
                break;
            case 113:
            case 115:
            case 117:
            case 118:
            case 119:
            case 120:
            case 122:
            case 123:
            case 125:
            case 127:
            case 128:
                SoundPlayer.musicId = 4;
                break;
            case 114:
                if (flags[0] == 25 || flags[0] == 106 || flags[0] == 256) {
                    SoundPlayer.musicId = 4;
                } else if (flags[0] == 108) {
                    SoundPlayer.musicId = 3;
                }
                break;
            case 116:
                if (flags[0] == 250) {
                    SoundPlayer.musicId = 4;
                } else if (flags[0] == 252) {
                    SoundPlayer.musicId = 2;
                }
                break;
            case 121:
            case 126:
                SoundPlayer.musicId = 3;
                break;
            default:
                break;
        }
        // Only music is chosen for stages without a script.
        if (targetStageId == -1) return;
        try {
            int dataIndex = 0;
            switch (stageId) {
                case 0: dataIndex = 0; break;
                case 4: dataIndex = 28; break;
                case 17: dataIndex = 26; break;
                case 20: dataIndex = 27; break;
                case 57: dataIndex = 29; break;
                case 72: dataIndex = 30; break;
                case 85: dataIndex = 31; break;
                case 90: dataIndex = 32; break;
                case 102: dataIndex = 1; break;
                case 103: dataIndex = 2; break;
                case 104: dataIndex = 3; break;
                case 105: dataIndex = 4; break;
                case 107: dataIndex = 5; break;
                case 108: dataIndex = 6; break;
                case 109: dataIndex = 7; break;
                case 111: dataIndex = 8; break;
                case 112: dataIndex = 9; break;
                case 113: dataIndex = 10; break;
                case 114: dataIndex = 11; break;
                case 115: dataIndex = 12; break;
                case 116: dataIndex = 13; break;
                case 117: dataIndex = 14; break;
                case 118: dataIndex = 15; break;
                case 119: dataIndex = 16; break;
                case 120: dataIndex = 17; break;
                case 121: dataIndex = 18; break;
                case 122: dataIndex = 19; break;
                case 123: dataIndex = 20; break;
                case 124: dataIndex = 21; break;
                case 125: dataIndex = 22; break;
                case 126: dataIndex = 23; break;
                case 127: dataIndex = 24; break;
                case 128: dataIndex = 25; break;
                default: break;
            }
            triggerReader.pos = 0;
            triggerReader.skip(triggerOffsetTable[dataIndex]);
            // A script block holds the trigger count; each trigger holds a row count, each row a
            // column count and its shorts, then a string that is "null" or is followed by a label
            // count and the labels.
            short trigCount = triggerReader.readShort();
            stageTriggers = new ScriptCursor[trigCount];
            for (int i = 0; i < trigCount; i++) {
                stageTriggers[i] = new ScriptCursor();
                short rows = triggerReader.readShort();
                stageTriggers[i].table = new short[rows][];
                for (int j = 0; j < rows; j++) {
                    short cols = triggerReader.readShort();
                    stageTriggers[i].table[j] = new short[cols];
                    for (int k = 0; k < cols; k++) {
                        stageTriggers[i].table[j][k] = triggerReader.readShort();
                    }
                }
                if (!triggerReader.readString().equals("null")) {
                    // 文本标签
                    short labelCount = triggerReader.readShort();
                    stageTriggers[i].labels = new String[labelCount];
                    for (int k = 0; k < labelCount; k++) {
                        stageTriggers[i].labels[k] = triggerReader.readString();
                    }
                }
            }
            // The short after the last trigger becomes triggerStart, the split point between the
            // normal and the wrapScan trigger ranges.
            triggerStart = triggerReader.readShort();
            triggerReader.pos = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 读取路线数据
    private void readRouteData(DataInputStream dis) {
        // Reads count rows of variable length from the open resource; a read error is printed and
        // leaves the rows read so far, with the rest null. Columns used elsewhere: 1 region, 2
        // stage, 3 to 6 two exit cells, 7 to 10 target stage and entry, 11 cooldown, 12 on the
        // visited nodes.
        try {
            short count = dis.readShort();
            routeData = new short[count][];
            for (int i = 0; i < count; i++) {
                short len = dis.readShort();
                routeData[i] = new short[len];
                for (int j = 0; j < len; j++) {
                    routeData[i][j] = dis.readShort();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==========================================================
    // 生成当前关卡出口标记的绘制数据
    private void initRouteMarkers() {
        // The scan stops at the first non-matching row after a match, so it relies on each stage's
        // route rows being contiguous.
        pathStartIndex = -1;
        pathEndIndex = -1;
        // 找出当前关卡在路线数据中的范围
        for (int i = 0; i < routeData.length; i++) {
            if (stageId == routeData[i][2]) {
                if (pathStartIndex == -1) {
                    pathStartIndex = i;
                }
                pathEndIndex = i;
            } else if (pathEndIndex != -1) {
                break;
            }
        }
        // pathDraw has one row per route row in range: columns 0 and 1 are the marker position (-1
        // when none), 2 to 4 the animation, frame and tick for spriteTs, and 5 the routeData row
        // it belongs to.
        pathDraw = new short[pathEndIndex - pathStartIndex + 1][6];
        for (int i = 0; i < pathDraw.length; i++) {
            pathDraw[i][0] = -1;
            pathDraw[i][5] = -1;
        }
        int idx = 0;
        for (int i = pathStartIndex; i <= pathEndIndex; i++) {
            // Exits need both cells. Cells on the same row put the marker at x = col * 24 + 24, y
            // = row * 24 + 12, so (3, 5) and (3, 6) give (144, 84); cells on different rows give x
            // = col * 24 + 12, y = row * 24 + 24, so (3, 5) and (4, 5) give (132, 96).
            if (routeData[i][3] != -1 && routeData[i][4] != -1 && routeData[i][5] != -1 && routeData[i][6] != -1) {
                if (routeData[i][3] == routeData[i][5]) {
                    if (routeData[i][3] < 10) {
                        pathDraw[idx][0] = (short) (routeData[i][4] * 24 + 24);
                        pathDraw[idx][1] = (short) (routeData[i][3] * 24 + 12);
                    } else {
                        pathDraw[idx][0] = (short) (routeData[i][4] * 24 + 24);
                        pathDraw[idx][1] = (short) (routeData[i][3] * 24 + 12);
                    }
                } else {
                    pathDraw[idx][0] = (short) (routeData[i][4] * 24 + 12);
                    pathDraw[idx][1] = (short) (routeData[i][3] * 24 + 24);
                }
                pathDraw[idx][2] = 0;
                pathDraw[idx][3] = 0;
                pathDraw[idx][4] = 0;
                pathDraw[idx][5] = (short) i;
            } else {
                pathDraw[idx][0] = -1;
                pathDraw[idx][5] = -1;
            }
            idx++;
        }
    }

    // ==========================================================
    // 关卡加载画面（每帧执行一步）
    // ==========================================================
    private void drawStageLoading(Graphics g) {
        clearScreen(g);
        if (GameScreen2.barLeftImage == null) {
            GameScreen2.barLeftImage = GraphicsUtil.loadImage("/22");
        }
        if (GameScreen2.barFillImage == null) {
            GameScreen2.barFillImage = GraphicsUtil.loadImage("/23");
        }
        int barY = screenHeight - 40;
        g.drawImage(GameScreen2.barLeftImage, 18, barY, 0);
        GraphicsUtil.drawRegionClipped(g, GameScreen2.barLeftImage, 0, 0, GameScreen2.barLeftImage.getWidth(),
                GameScreen2.barLeftImage.getHeight(), 221 - GameScreen2.barLeftImage.getWidth(), barY, 2, 0);
        GameScreen2.fillTiledRow(g, 18 + GameScreen2.barLeftImage.getWidth(), barY,
                203 - (GameScreen2.barLeftImage.getWidth() << 1), GameScreen2.barFillImage, (byte) 0);
        // 进度条
        if (loadStep * 200 / 24 < 200) {
            g.setClip(23, barY + 3, 192 * loadStep / 24, 3);
        } else {
            g.setClip(23, barY + 3, 192, 3);
        }
        g.setColor(72, 106, 0);
        g.drawLine(23, barY + 3, 215, barY + 3);
        g.setColor(204, 225, 152);
        g.drawLine(23, barY + 4, 215, barY + 4);
        g.setColor(72, 106, 0);
        g.drawLine(23, barY + 5, 215, barY + 5);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(204, 225, 152);
        if (loadStep * 100 / 24 < 100) {
            GraphicsUtil.drawText(g, "加载中 " + (loadStep * 100 / 24) + "%", screenWidth >> 1, screenHeight - 43 - fontHeight, 17);
        } else {
            GraphicsUtil.drawText(g, "加载中 100%", screenWidth >> 1, screenHeight - 43 - fontHeight, 17);
        }

        try {
            switch (loadStep) {
                case 1: {
                    // 释放上一关的对象
                    needInit = true;
                    mapChanged = false;
                    if (enemies != null) {
                        for (int i = enemies.length - 1; i >= 0; i--) {
                            enemies[i].dispose();
                            enemies[i].path = null;
                            enemies[i].hitCache = null;
                        }
                    }
                    if (towers != null) {
                        for (int i = towers.length - 1; i >= 0; i--) {
                            towers[i].dispose();
                        }
                    }
                    if (stageTriggers != null) {
                        for (int i = stageTriggers.length - 1; i >= 0; i--) {
                            stageTriggers[i].table = null;
                            stageTriggers[i].labels = null;
                        }
                    }
                    if (scriptRunners.size() > 0) {
                        for (int i = scriptRunners.size() - 1; i >= 0; i--) {
                            ((ScriptRunner) scriptRunners.elementAt(i)).reset();
                        }
                    }
                    if (effects.size() > 0) {
                        for (int i = effects.size() - 1; i >= 0; i--) {
                            Projectile e = (Projectile) effects.elementAt(i);
                            e.bounds = null;
                            e.owner = null;
                            e.animation = null;
                            e.active = false;
                        }
                    }
                    scriptRunners.removeAllElements();
                    effects.removeAllElements();
                    enemies = new Enemy[0];
                    towers = new Tower[0];
                    System.gc();
                    break;
                }
                case 2:
                    // 按加载方式初始化英雄
                    if (loadMode == 1) {
                        resetUnits();
                        break;
                    }
                    if (loadMode == 2) {
                        restoreUnits();
                        playTime = savedPlayTimes[saveSlot];
                    }
                    break;
                case 3:
                    // resetStage copies the pending stage from entryArgs into stageId, so it must
                    // run before the map and data steps that read stageId.
                    resetStage();
                    break;
                case 4: {
                    Camera camera = Camera.getInstance();
                    short mapStageId;
                    // Stage 128 reuses stage 119's map; its towers and script are still loaded for
                    // 128 itself.
                    switch (stageId) {
                        case 128:
                            mapStageId = 119;
                            break;
                        default:
                            mapStageId = stageId;
                            break;
                    }
                    camera.loadMap(mapStageId);
                    break;
                }
                case 5:
                    Camera.getInstance().initView();
                    break;
                case 6:
                    Camera.getInstance().initTiles();
                    System.gc();
                    break;
                case 7: {
                    // 读取地图
                    levelReader.pos = 0;
                    // getTilesetId is sampled before loadStage replaces the stage; only when it
                    // changes are the region theme applied and steps 8 and 10 allowed to rebuild
                    // tile graphics.
                    short mapType = Camera.getInstance().getTilesetId();
                    Camera.getInstance().loadStage(stageId);
                    onWorldMap = false;
                    if (mapType != Camera.getInstance().getTilesetId()) {
                        GameScreen2.applyTheme(GameScreen2.regionTheme(currentRegionIndex()));
                        mapChanged = true;
                    }
                    System.gc();
                    break;
                }
                case 8:
                    if (mapChanged) {
                        Camera.getInstance().buildTiles(true);
                        System.gc();
                    }
                    break;
                case 10:
                    if (mapChanged) {
                        Camera.getInstance().buildTiles(false);
                        System.gc();
                    }
                    break;
                case 12:
                    // Steps 12 to 16 read stageId, set at step 3, and flags; the sprite list at
                    // step 19 needs their counts and the heroes placed at step 18.
                    initRouteMarkers();
                    break;
                case 13:
                    loadTriggers();
                    break;
                case 15:
                    loadEnemyData();
                    break;
                case 16:
                    loadTowerData();
                    break;
                case 17:
                    if (hero0 != null) {
                        hero0.selected = false;
                        hero0.waitingTarget = false;
                    }
                    if (hero1 != null) {
                        hero1.selected = false;
                        hero1.waitingTarget = false;
                    }
                    if (hero2 != null) {
                        hero2.selected = false;
                        hero2.waitingTarget = false;
                    }
                    if (hero3 != null) {
                        hero3.selected = false;
                        hero3.waitingTarget = false;
                    }
                    break;
                case 18:
                    // 放置主角与同伴
                    if (partnerUnit != null) {
                        playerUnit.respawn(entryArgs[1], entryArgs[2], (byte) entryArgs[3], loadMode);
                        partnerUnit.respawn(entryArgs[1], entryArgs[2], (byte) entryArgs[3], loadMode);
                        unitCount = 2;
                        activeUnits = new Hero[unitCount];
                        activeUnits[0] = playerUnit;
                        activeUnits[1] = partnerUnit;
                        if (stageId == 103) {
                            partnerUnit.setHp(partnerUnit.getMaxHp());
                            partnerUnit.active = true;
                        } else if (partnerUnit.getHp() == 0 || !partnerUnit.active) {
                            unitCount = 1;
                        }
                    } else {
                        playerUnit.respawn(entryArgs[1], entryArgs[2], (byte) entryArgs[3], loadMode);
                        unitCount = 1;
                        activeUnits = new Hero[unitCount];
                        activeUnits[0] = playerUnit;
                    }
                    playerUnit.selected = true;
                    break;
                case 19:
                    buildSpriteList();
                    break;
                case 20:
                    // The camera is centred on the player here, fixing Camera.viewX and viewY
                    // before the scroll conversions that follow.
                    cursorX = playerUnit.posX;
                    cursorY = playerUnit.posY;
                    centerCursor();
                    break;
                case 21:
                    // 滚屏关卡：英雄坐标转为屏幕坐标
                    if (scrolling) {
                        // Scrolling stages keep hero and enemy positions relative to the screen.
                        // This conversion has to follow step 20, which centres the camera and
                        // fixes Camera.viewX and viewY.
                        playerUnit.placeAsLeader();
                        if (partnerUnit != null) {
                            partnerUnit.placeAsFollower();
                        }
                        for (int i = unitCount - 1; i >= 0; i--) {
                            activeUnits[i].posX -= Camera.viewX;
                            activeUnits[i].posY -= Camera.viewY;
                        }
                    }
                    break;
                case 22:
                    // 滚屏关卡：敌人坐标转为屏幕坐标
                    if (scrolling) {
                        for (int i = 0; i < enemyCount; i++) {
                            enemies[i].posX -= Camera.viewX;
                            enemies[i].posY -= Camera.viewY;
                        }
                    }
                    break;
                case 23:
                    // loadMode was last read at step 18, so clearing it here means a later save
                    // stores 0; the current map node becomes the default.
                    loadMode = 0;
                    renderer.defaultNodeIndex = renderer.currentNode;
                    break;
                case 24:
                    // With blackout on, the stage's opening message is hidden.
                    renderer.resetStageMessages();
                    if (blackout) {
                        GameScreen2.messageShowing = false;
                    }
                    System.gc();
                    break;
                case 25:
                    SoundPlayer.musicLoopCount = -1;
                    SoundPlayer.playCurrent();
                    break;
                default:
                    break;
            }
            // loadStep goes up after every step, including numbers with no case (0, 9, 11, 14,
            // 26), which only move the bar. After step 26 it reaches 27 and the stage starts: the
            // player's position and flags[0] are recorded, loadStep is reset for the next load and
            // state 8 begins with input cleared.
            loadStep++;
            if (loadStep <= 26) return;

            savedX = playerUnit.posX;
            savedY = playerUnit.posY;
            lastFlag = flags[0];
            loadStep = 0;
            setState((byte) 8);
            clearInput();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 构建绘制用的角色列表
    // ==========================================================
    private void buildSpriteList() {
        // Order is enemies, towers, then the first unitCount heroes, before sorting.
        short idx = 0;
        sprites = new Actor[0 + enemyCount + towerCount + unitCount];
        if (enemyCount > 0) {
            for (int i = 0; i < enemyCount; i++) {
                sprites[idx] = enemies[i];
                idx++;
            }
        }
        if (towerCount > 0) {
            for (int i = 0; i < towerCount; i++) {
                sprites[idx] = towers[i];
                idx++;
            }
        }
        for (int i = 0; i < unitCount; i++) {
            sprites[idx] = activeUnits[i];
            idx++;
        }
        sortSprites();
    }

    // ==========================================================
    // 重置关卡状态
    private void resetStage() {
        // Called at loading step 3. It clears pause, warning bars, blackout, scripts and exit
        // cooldowns and takes stageId from entryArgs. maskLevel -1 hides the scrolling mask until
        // something sets it.
        paused = false;
        renderer.showHud = true;
        stageId = entryArgs[0];
        loaded = false;
        flashWidth = 0;
        blackout = false;
        scrolling = false;
        if (stageId == 103 || stageId == 109) {
            scrolling = true;
        }
        maskLevel = -1;
        markerDelay = 0;
        // Setting every column 11 to 0 re-enables all exits, including ones made negative earlier.
        for (int i = routeData.length - 1; i >= 0; i--) {
            routeData[i][11] = 0;
        }
        triggerActive = false;
        currentTrigger = 0;
        triggerStart = 0;
        wrapScan = false;
        swapReady = true;
        if (stageId == 103 || stageId == 109) {
            swapReady = false;
        }
    }

    // ==========================================================
    // 镜头对准 cursorX/cursorY
    public final void centerCursor() {
        Camera.getInstance().centerOn(cursorX, cursorY);
    }

    // 镜头向目标移动一步，到达时返回 true
    public final boolean moveCursorToward(int x, int y, short speed) {
        // Moves the cursor at most speed px per call toward (x, y); with speed 6 and a target 40
        // px away that takes seven calls. Returns true once within 1 px, or when the view the
        // target would give equals the view after this step, which happens when the camera is
        // already clamped at a map edge.
        if (cursorX == x && cursorY == y) {
            centerCursor();
            return true;
        }
        Camera.getInstance().centerOn(x, y);
        int camX = Camera.viewX;
        int camY = Camera.viewY;
        int dist = (int) FixedMath.isqrt((x - cursorX) * (x - cursorX) + (y - cursorY) * (y - cursorY));
        if (dist > speed) {
            dist = speed;
        }
        int angle = FixedMath.atan2(y - cursorY, x - cursorX);
        int stepX = dist * FixedMath.cos(angle * 25736 / 360) / 4096;
        int stepY = -(dist * FixedMath.sin(angle * 25736 / 360) / 4096);
        cursorX += stepX;
        cursorY += stepY;
        centerCursor();
        if (camX == Camera.viewX && camY == Camera.viewY) {
            cursorX = x;
            cursorY = y;
            centerCursor();
            return true;
        } else if (Math.abs(x - cursorX) <= 1 && Math.abs(y - cursorY) <= 1) {
            cursorX = x;
            cursorY = y;
            centerCursor();
            return true;
        }
        return false;
    }

    // 启动时的资源加载画面（每帧执行一步）
    // ==========================================================
    private void drawStartupLoading(Graphics g) {
        // The bar covers 192 * loadStep / 58 px, shown as loadStep * 100 / 58 percent; step 29
        // gives 96 px and 50%, and it is full from step 58.
        try {
            clearScreen(g);
            if (GameScreen2.barLeftImage == null) {
                GameScreen2.barLeftImage = GraphicsUtil.loadImage("/22");
            }
            if (GameScreen2.barFillImage == null) {
                GameScreen2.barFillImage = GraphicsUtil.loadImage("/23");
            }
            int barY = screenHeight - 40;
            g.drawImage(GameScreen2.barLeftImage, 18, barY, 0);
            GraphicsUtil.drawRegionClipped(g, GameScreen2.barLeftImage, 0, 0, GameScreen2.barLeftImage.getWidth(),
                    GameScreen2.barLeftImage.getHeight(), 221 - GameScreen2.barLeftImage.getWidth(), barY, 2, 0);
            GameScreen2.fillTiledRow(g, 18 + GameScreen2.barLeftImage.getWidth(), barY,
                    203 - (GameScreen2.barLeftImage.getWidth() << 1), GameScreen2.barFillImage, (byte) 0);
            // 进度条
            if (loadStep * 200 / 58 < 200) {
                g.setClip(23, barY + 3, 192 * loadStep / 58, 3);
            } else {
                g.setClip(23, barY + 3, 192, 3);
            }
            g.setColor(72, 106, 0);
            g.drawLine(23, barY + 3, 215, barY + 3);
            g.setColor(204, 225, 152);
            g.drawLine(23, barY + 4, 215, barY + 4);
            g.setColor(72, 106, 0);
            g.drawLine(23, barY + 5, 215, barY + 5);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(204, 225, 152);
            if (loadStep * 100 / 58 < 100) {
                GraphicsUtil.drawText(g, "加载中 " + (loadStep * 100 / 58) + "%", screenWidth >> 1, screenHeight - 43 - fontHeight, 17);
            } else {
                GraphicsUtil.drawText(g, "加载中 100%", screenWidth >> 1, screenHeight - 43 - fontHeight, 17);
            }
            // 分步加载界面与背包资源
            if (loadStep >= 9 && loadStep <= 29) {
                renderer.loadResourcesStep();
            } else if (loadStep >= 40 && loadStep <= 45) {
                inventory.loadNextPart();
            }
            switch (loadStep) {
                case 1:
                    // flags holds 10 story variables; saveGame and loadGame write and read its
                    // full length, so its size is part of the save layout.
                    flags = new short[10];
                    scriptRunners = new Vector();
                    scriptOps = new ScriptOps();
                    break;
                case 2:
                    spriteEt = Cartoon.loadCartoon("/et", false);
                    spriteQp = Cartoon.loadCartoon("/qp", false);
                    spriteTs = Cartoon.loadCartoon("/ts", false);
                    spriteE0 = Cartoon.loadCartoon("/e0", false);
                    spriteE1 = Cartoon.loadCartoon("/e1", false);
                    spriteE2 = Cartoon.loadCartoon("/e2", false);
                    break;
                case 3:
                    spriteE3 = Cartoon.loadCartoon("/e3", false);
                    spriteE4 = Cartoon.loadCartoon("/e4", false);
                    spriteE5 = Cartoon.loadCartoon("/e5", false);
                    spriteE6 = Cartoon.loadCartoon("/e6", false);
                    spriteE7 = Cartoon.loadCartoon("/e7", false);
                    break;
                case 4:
                    spriteE8 = Cartoon.loadCartoon("/e8", false);
                    spriteE9 = Cartoon.loadCartoon("/e9", false);
                    spriteE10 = Cartoon.loadCartoon("/e10", false);
                    spriteE11 = Cartoon.loadCartoon("/e11", false);
                    break;
                case 5:
                    spriteP1 = Cartoon.loadCartoon("/p1", false);
                    spriteP2 = Cartoon.loadCartoon("/p2", false);
                    spriteP3 = Cartoon.loadCartoon("/p3", false);
                    spriteP4 = Cartoon.loadCartoon("/p4", false);
                    break;
                case 6:
                    // 创建四个角色
                    hero0 = new Hero();
                    hero0.setupType((short) 0);
                    hero1 = new Hero();
                    hero1.setupType((short) 1);
                    hero2 = new Hero();
                    hero2.setupType((short) 2);
                    hero3 = new Hero();
                    hero3.setupType((short) 3);
                    playerUnit = hero0;
                    partnerUnit = null;
                    break;
                case 7:
                    // 读取各存档槽的概要
                    for (byte slot = 0; slot < savedPlayTimes.length; slot++) {
                        // This reads the summary of every slot and fills savedPlayTimes, marking
                        // empty slots with -1. It also leaves saveSlot at the last slot and
                        // onWorldMap and loadMode holding the last non-empty slot's values.
                        saveSlot = slot;
                        loadGame(true);
                    }
                    break;
                case 8:
                    spriteR0 = Cartoon.loadCartoon("/r0", false);
                    spriteR1 = Cartoon.loadCartoon("/r1", false);
                    spriteR2 = Cartoon.loadCartoon("/r2", false);
                    spriteR3 = Cartoon.loadCartoon("/r3", false);
                    spriteR1Alt = Cartoon.loadCartoon("/r1", true);
                    spriteFd = Cartoon.loadCartoon("/fd", false);
                    spriteFt = Cartoon.loadCartoon("/ft", false);
                    // renderer is created after the heroes and save summaries and before step 9
                    // starts calling loadResourcesStep.
                    renderer = new GameScreen2(this);
                    hud = renderer;
                    break;
                case 30:
                    // The resource opened here is read by steps 30 to 38, 46 and 47 in that order
                    // and closed at step 48.
                    GraphicsUtil.openResource("/3");
                    readRouteData(GraphicsUtil.resourceStream);
                    break;
                case 31:
                    EnemyData.load(GraphicsUtil.resourceStream);
                    break;
                case 32:
                    DataTableLoader.load(GraphicsUtil.resourceStream);
                    break;
                case 33:
                    RecordTable.loadRecords(GraphicsUtil.resourceStream);
                    break;
                case 34:
                    DataTables.load(GraphicsUtil.resourceStream);
                    break;
                case 35:
                    ArmorData.load(GraphicsUtil.resourceStream);
                    break;
                case 36:
                    TextTable.loadTable(GraphicsUtil.resourceStream);
                    break;
                case 37:
                    renderer.readItemData(GraphicsUtil.resourceStream);
                    break;
                case 38:
                    renderer.readLinkData(GraphicsUtil.resourceStream);
                    break;
                case 39:
                    // catalog and inventory are the same object; it must exist before steps 40 to
                    // 45 and 49 use it.
                    inventory = new BagInventory();
                    catalog = inventory;
                    renderer.resetStageMessages();
                    break;
                case 46:
                    renderer.readEntries(GraphicsUtil.resourceStream);
                    break;
                case 47:
                    renderer.readHeader(GraphicsUtil.resourceStream);
                    menu.loadTexts(GraphicsUtil.resourceStream);
                    break;
                case 48:
                    GraphicsUtil.closeResource();
                    break;
                case 49:
                    inventory.restoreState((byte) 0);
                    break;
                case 50:
                    resetUnits();
                    break;
                case 51:
                    spriteBe = Cartoon.loadCartoon("/be", false);
                    spriteBh = Cartoon.loadCartoon("/bh", false);
                    spriteBk = Cartoon.loadCartoon("/bk", false);
                    break;
                case 52:
                    spriteBs = Cartoon.loadCartoon("/bs", false);
                    spriteBy = Cartoon.loadCartoon("/by", false);
                    Camera.getInstance().prepare();
                    break;
                case 53:
                    Camera.getInstance().loadTileImages(0);
                    Camera.getInstance().loadTileImages(2);
                    Camera.getInstance().loadTileImages(4);
                    Camera.getInstance().loadTileImages(5);
                    Camera.getInstance().loadTileImages(7);
                    Camera.getInstance().loadTileImages(10);
                    Camera.getInstance().loadTileImages(11);
                    Camera.getInstance().loadTileImages(12);
                    Camera.getInstance().loadTileImages(14);
                    break;
                case 54:
                    Camera.getInstance().loadTileAnimations(0);
                    Camera.getInstance().loadTileAnimations(2);
                    Camera.getInstance().loadTileAnimations(4);
                    Camera.getInstance().loadTileAnimations(5);
                    Camera.getInstance().loadTileAnimations(7);
                    Camera.getInstance().loadTileAnimations(11);
                    Camera.getInstance().loadTileAnimations(12);
                    Camera.getInstance().loadTileAnimations(14);
                    break;
                case 55:
                    // The readers take their whole data files here; the per-stage loaders only
                    // seek within them later.
                    enemyReader.load("/6", 23932);
                    towerReader.load("/7", 2092);
                    break;
                case 56:
                    levelReader.load("/5", 180956);
                    break;
                case 57:
                    triggerReader.load("/8", 59552);
                    break;
                case 58:
                    // Sound is loaded last, through the SoundPlayer made in the constructor.
                    soundPlayer.loadAll();
                    break;
                case 59:
                    System.gc();
                    break;
                default:
                    break;
            }
            loadStep++;
            if (loadStep < 60) {
                return;
            }
            // At 60 a fade-out starts. Later frames keep counting past 60 while it runs; the first
            // frame that finds it finished resets loadStep, starts a fade-in and the renderer's
            // intro, and enters title state 7. drawSlide then draws the first fade-in frame in
            // that same paint.
            if (loadStep != 60) {
                // 过渡结束后进入标题
                if (!sliding) {
                    loadStep = 0;
                    setSlide(true);
                    renderer.startIntro((byte) 1);
                    setState((byte) 7);
                    clearInput();
                }
            } else {
                // 加载完成，开始渐隐
                setSlide(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==========================================================
    // 触屏输入：只清空按键状态
    // ==========================================================
    public final void pointerPressed(int x, int y) {
        // Touch is not used for play: any press, release or drag only drops all key state.
        clearInput();
    }

    public final void pointerReleased(int x, int y) {
        clearInput();
    }

    protected final void pointerDragged(int x, int y) {
        clearInput();
    }

    // ==========================================================
    // 设置进入关卡的参数；setRegion 为 true 时同时更新所在区域
    public final void enterStage(short stage, short x, short y, short facing, boolean setRegion) {
        // The pending values only take effect at the next stage load, through resetStage (step 3)
        // and hero placement (step 18).
        entryArgs[0] = stage;
        entryArgs[1] = x;
        entryArgs[2] = y;
        entryArgs[3] = facing;
        if (!setRegion) {
            return;
        }
        // The region comes from the last route row of that stage, and defaultNodeIndex is synced to
        // it.
        for (int i = routeData.length - 1; i >= 0; i--) {
            if (entryArgs[0] == routeData[i][2]) {
                renderer.currentNode = (byte) routeData[i][1];
                break;
            }
        }
        renderer.defaultNodeIndex = renderer.currentNode;
    }

    // 交换主角与同伴
    public final void swapUnits() {
        // Unlike key '9' in run(), this swap keeps both behaviors and checks only the partner's
        // health; the unselected hero becomes playerUnit, idles and takes the camera.
        if (unitCount == 2) {
            if (partnerUnit.getHp() == 0 || !partnerUnit.active) {
                return;
            }
            for (int i = activeUnits.length - 1; i >= 0; i--) {
                activeUnits[i].target = null;
                if (!activeUnits[i].selected) {
                    activeUnits[i].selected = true;
                    activeUnits[i].setState((byte) 0);
                    activeUnits[i].resetAnimation();
                    playerUnit = activeUnits[i];
                    cursorX = playerUnit.posX;
                    cursorY = playerUnit.posY;
                    centerCursor();
                } else {
                    activeUnits[i].selected = false;
                    partnerUnit = activeUnits[i];
                }
            }
        }
    }

    // 两名英雄都存活时才可交换
    private boolean canSwapUnits() {
        // partnerUnit is dereferenced only after unitCount == 2 passes, which loading step 18 sets
        // only when a partner exists.
        if (unitCount == 2 && playerUnit.active && playerUnit.getHp() > 0 && partnerUnit.active && partnerUnit.getHp() > 0) {
            return true;
        }
        return false;
    }

    // 设置屏幕抖动
    public final void setShakeTimer() {
        // run() jitters the view for the next 10 unpaused frames in normal stage mode.
        shakeTimer = 10;
    }

    // 区域编号对应的名称
    public static String regionName(int region) {
        // Maps a routeData region number to its display name; values outside -1 to 40 give an
        // empty string.
        switch (region) {
            // -1 is what currentRegionIndex returns when no route row matches.
            case -1: return "？？？";
            case 0: return "郊外森林";
            case 1: return "巨木镇";
            case 2: return "科特森林";
            case 3: return "罗林城堡";
            case 4: return "罗林平原";
            case 5: return "半角城";
            case 6: return "半角山";
            case 7: return "半角山营地";
            case 8: return "恶魔岛";
            case 9: return "恶魔岛内部";
            case 10: return "沃克港";
            case 11: return "罗沃小径";
            case 12: return "林荫漫道";
            case 13: return "罗林洛尔";
            case 14: return "帝都";
            case 15: return "沧澜河岸";
            case 16: return "戌卫城";
            case 17: return "魔怨湿地";
            case 18: return "摩羯荒漠";
            case 19: return "魔族遗迹";
            case 20: return "科洛城";
            case 21: return "冰封森林";
            case 22: return "大圆湖南岸";
            case 23: return "雪狼营地";
            case 24: return "大圆湖北岸";
            case 25: return "树人林地";
            case 26: return "邪眼国峡谷";
            case 27: return "苦海迷宫";
            case 28: return "邪眼宫殿";
            case 29: return "雪源结界";
            case 30: return "神山";
            case 31: return "跃马涧";
            case 32: return "飞马镇";
            case 33: return "死亡走廊";
            case 34: return "石化沼泽";
            case 35: return "戌卫城郊";
            case 36: return "地下密径";
            case 37: return "雾溪洞窟";
            case 38: return "金色森林";
            case 39: return "地下要塞";
            case 40: return "迷雾海域";
            default: return "";
        }
    }

    // 当前关卡所在区域的名称
    public final String currentRegionName() {
        // This uses the pending stage in entryArgs, not stageId, so it already names the new stage
        // during loading.
        for (int i = routeData.length - 1; i >= 0; i--) {
            if (entryArgs[0] == routeData[i][2]) {
                return regionName(routeData[i][1]);
            }
        }
        return "";
    }

    // 关卡开始时横幅显示的文字
    // 当前关卡所在区域的编号
    private int currentRegionIndex() {
        // Scans from the end, so the last matching route row decides; -1 when the pending stage
        // has no row.
        for (int i = routeData.length - 1; i >= 0; i--) {
            if (entryArgs[0] == routeData[i][2]) {
                return routeData[i][1];
            }
        }
        return -1;
    }

    private void resetUnits() {
        // Used for a new game: at startup step 50 and at loading step 2 when loadMode is 1.
        hero0.resetState();
        hero1.resetState();
        hero2.resetState();
        hero3.resetState();
    }

    public final void restoreUnits() {
        // Used at loading step 2 when loadMode is 2, the load-from-save mode.
        hero0.refreshStats();
        hero1.refreshStats();
        hero2.refreshStats();
        hero3.refreshStats();
    }

    // 游戏计时转换为 时/分/秒
    public static byte[] secondsToBytes(int ticks) {
        // ticks / 10 gives seconds, split into hours, minutes and seconds; 37250 ticks is 3725 s,
        // which gives 1 h, 2 min, 5 s. Hours wrap past 127 when cast to byte.
        byte[] result = new byte[3];
        int seconds = ticks / 10;
        result[2] = (byte) (seconds % 60);
        result[1] = (byte) (seconds % 3600 / 60);
        result[0] = (byte) (seconds / 3600);
        return result;
    }

    // ==========================================================
    // 存档系统
    // ==========================================================
    public final void saveGame() {
        // Slot n is the store "system" + n, holding one record: header (world-map flag, load mode,
        // play time), party flags and levels, player and partner ids (-1 for none), player cell,
        // position and facing, stage, map nodes, visited nodes, six fields per hero, all flags and
        // quest progress. loadGame reads the same order.
        try {
            RecordStore store = RecordStore.openRecordStore("system" + saveSlot, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // An empty store gets its record through addRecord, which RMS numbers 1; later saves
            // overwrite record 1 in place.
            boolean hasData = true;
            if (store.getNumRecords() == 0) {
                hasData = false;
            }
            dos.writeBoolean(onWorldMap);
            dos.writeByte(loadMode);
            savedPlayTimes[saveSlot] = playTime;
            dos.writeInt(savedPlayTimes[saveSlot]);
            savedInParty[saveSlot][0] = hero0.inParty;
            savedInParty[saveSlot][1] = hero1.inParty;
            savedInParty[saveSlot][2] = hero2.inParty;
            savedInParty[saveSlot][3] = hero3.inParty;
            dos.writeBoolean(hero0.inParty);
            dos.writeBoolean(hero1.inParty);
            dos.writeBoolean(hero2.inParty);
            dos.writeBoolean(hero3.inParty);
            savedLevels[saveSlot][0] = hero0.level;
            savedLevels[saveSlot][1] = hero1.level;
            savedLevels[saveSlot][2] = hero2.level;
            savedLevels[saveSlot][3] = hero3.level;
            dos.writeByte(hero0.level);
            dos.writeByte(hero1.level);
            dos.writeByte(hero2.level);
            dos.writeByte(hero3.level);
            dos.writeShort(playerUnit.id);
            if (partnerUnit == null) {
                dos.writeShort(-1);
            } else {
                dos.writeShort(partnerUnit.id);
            }
            dos.writeInt(playerUnit.tileCol);
            dos.writeInt(playerUnit.tileRow);
            dos.writeInt(playerUnit.posX);
            dos.writeInt(playerUnit.posY);
            dos.writeByte(playerUnit.moveDir);
            dos.writeShort(stageId);
            dos.writeByte(renderer.currentNode);
            dos.writeByte(renderer.defaultNodeIndex);
            // Visited nodes are written from the last index down; loadGame uses the same
            // descending loop, so the order matches.
            for (int i = renderer.visited.length - 1; i >= 0; i--) {
                dos.writeBoolean(renderer.visited[i]);
            }
            dos.writeBoolean(hero0.active);
            dos.writeInt(hero0.exp);
            dos.writeInt(hero0.expPoints);
            dos.writeByte(hero0.attackStyle);
            dos.writeShort(hero0.hp);
            dos.writeByte(hero0.behavior);
            dos.writeBoolean(hero1.active);
            dos.writeInt(hero1.exp);
            dos.writeInt(hero1.expPoints);
            dos.writeByte(hero1.attackStyle);
            dos.writeShort(hero1.hp);
            dos.writeByte(hero1.behavior);
            dos.writeBoolean(hero2.active);
            dos.writeInt(hero2.exp);
            dos.writeInt(hero2.expPoints);
            dos.writeByte(hero2.attackStyle);
            dos.writeShort(hero2.hp);
            dos.writeByte(hero2.behavior);
            dos.writeBoolean(hero3.active);
            dos.writeInt(hero3.exp);
            dos.writeInt(hero3.expPoints);
            dos.writeByte(hero3.attackStyle);
            dos.writeShort(hero3.hp);
            dos.writeByte(hero3.behavior);
            for (int i = 0; i < flags.length; i++) {
                dos.writeShort(flags[i]);
            }
            dos.writeByte(GameScreen2.questProgress);
            byte[] data = baos.toByteArray();
            if (!hasData) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            dos.close();
            baos.close();
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // previewOnly 为 true 时只读取存档概要
    public final void loadGame(boolean previewOnly) {
        try {
            RecordStore store;
            // Opening with create set makes an empty store for a new slot; no records marks the
            // slot -1 in savedPlayTimes and changes nothing else.
            if ((store = RecordStore.openRecordStore("system" + saveSlot, true)).getNumRecords() == 0) {
                savedPlayTimes[saveSlot] = -1;
            } else {
                byte[] data = store.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                onWorldMap = dis.readBoolean();
                loadMode = dis.readByte();
                savedPlayTimes[saveSlot] = dis.readInt();
                if (!previewOnly) {
                    playTime = savedPlayTimes[saveSlot];
                }
                // A preview reads only the header, party flags and levels into the summary
                // arrays and stops there. onWorldMap and loadMode are still overwritten.
                if (previewOnly) {
                    for (byte j = 0; j < savedInParty[saveSlot].length; j++) {
                        savedInParty[saveSlot][j] = dis.readBoolean();
                    }
                } else {
                    hero0.inParty = dis.readBoolean();
                    hero1.inParty = dis.readBoolean();
                    hero2.inParty = dis.readBoolean();
                    hero3.inParty = dis.readBoolean();
                }
                if (previewOnly) {
                    for (byte j = 0; j < savedLevels[saveSlot].length; j++) {
                        savedLevels[saveSlot][j] = dis.readByte();
                    }
                } else {
                    hero0.level = dis.readByte();
                    hero1.level = dis.readByte();
                    hero2.level = dis.readByte();
                    hero3.level = dis.readByte();
                }
                if (!previewOnly) {
                    // Stored ids 0 to 3 pick the hero objects; any other player id leaves
                    // playerUnit as it was, and any other partner id, such as the -1 written for
                    // none, leaves no partner.
                    switch (dis.readShort()) {
                        case 0:
                            playerUnit = hero0;
                            break;
                        case 1:
                            playerUnit = hero1;
                            break;
                        case 2:
                            playerUnit = hero2;
                            break;
                        case 3:
                            playerUnit = hero3;
                            break;
                        default:
                            break;
                    }
                    switch (dis.readShort()) {
                        case 0:
                            partnerUnit = hero0;
                            break;
                        case 1:
                            partnerUnit = hero1;
                            break;
                        case 2:
                            partnerUnit = hero2;
                            break;
                        case 3:
                            partnerUnit = hero3;
                            break;
                        default:
                            partnerUnit = null;
                            break;
                    }
                    playerUnit.tileCol = dis.readInt();
                    playerUnit.tileRow = dis.readInt();
                    playerUnit.posX = dis.readInt();
                    playerUnit.posY = dis.readInt();
                    playerUnit.moveDir = dis.readByte();
                    stageId = dis.readShort();
                    // The saved stage and position go into entryArgs for the next stage load;
                    // currentNode and defaultNodeIndex are read right after, so no region lookup
                    // is done here.
                    enterStage(stageId, (short) playerUnit.posX, (short) playerUnit.posY, playerUnit.moveDir, false);
                    renderer.currentNode = dis.readByte();
                    renderer.defaultNodeIndex = dis.readByte();
                    for (int i = renderer.visited.length - 1; i >= 0; i--) {
                        renderer.visited[i] = dis.readBoolean();
                    }
                    hero0.active = dis.readBoolean();
                    hero0.exp = dis.readInt();
                    hero0.expPoints = dis.readInt();
                    hero0.attackStyle = dis.readByte();
                    hero0.hp = dis.readShort();
                    hero0.behavior = dis.readByte();
                    hero1.active = dis.readBoolean();
                    hero1.exp = dis.readInt();
                    hero1.expPoints = dis.readInt();
                    hero1.attackStyle = dis.readByte();
                    hero1.hp = dis.readShort();
                    hero1.behavior = dis.readByte();
                    hero2.active = dis.readBoolean();
                    hero2.exp = dis.readInt();
                    hero2.expPoints = dis.readInt();
                    hero2.attackStyle = dis.readByte();
                    hero2.hp = dis.readShort();
                    hero2.behavior = dis.readByte();
                    hero3.active = dis.readBoolean();
                    hero3.exp = dis.readInt();
                    hero3.expPoints = dis.readInt();
                    hero3.attackStyle = dis.readByte();
                    hero3.hp = dis.readShort();
                    hero3.behavior = dis.readByte();
                    // flags must already exist (startup step 1), since its current length decides
                    // how many shorts are read.
                    for (int i = 0; i < flags.length; i++) {
                        flags[i] = dis.readShort();
                    }
                    GameScreen2.questProgress = dis.readByte();
                }
                dis.close();
                bais.close();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存设置记录
    public static void saveSettings() {
        try {
            RecordStore store = RecordStore.openRecordStore("LG", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            boolean hasData = true;
            if (store.getNumRecords() == 0) {
                hasData = false;
            }
            // Record 1 of "LG" holds only Flags.puzzlesUnlocked, the same layout the constructor reads.
            dos.writeBoolean(Flags.puzzlesUnlocked);
            byte[] data = baos.toByteArray();
            if (!hasData) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            dos.close();
            baos.close();
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==========================================================
    // 绘制出口标记动画
    public final void drawRoutes(Graphics g) {
        // Markers stay hidden for markerDelay frames.
        if (markerDelay > 0) {
            markerDelay--;
            return;
        }
        for (int i = pathDraw.length - 1; i >= 0; i--) {
            // Markers are shown for exits whose cooldown column is 0 or positive; disabled exits
            // (negative) are hidden.
            if (pathDraw[i][0] != -1 && routeData[pathDraw[i][5]][11] >= 0) {
                int x = pathDraw[i][0] - Camera.viewX;
                int y = pathDraw[i][1] - Camera.viewY;
                Cartoon.drawSprite(g, spriteTs.images, spriteTs, spriteTs.frameSprites[pathDraw[i][2]][pathDraw[i][3]], x, y, false, false);
                // The tick counts draws; a frame with duration 3 stays for four draws (ticks 1 to
                // 4) before the next frame, and the last frame wraps to 0.
                pathDraw[i][4]++;
                if (pathDraw[i][4] > spriteTs.frameDurations[pathDraw[i][2]][pathDraw[i][3]]) {
                    pathDraw[i][3]++;
                    pathDraw[i][4] = 0;
                    if (pathDraw[i][3] >= spriteTs.frameSprites[pathDraw[i][2]].length) {
                        pathDraw[i][3] = 0;
                    }
                }
            }
        }
    }

    // ==========================================================
    // 按键处理：数字键占低位，软键/方向键占高位
    public final void keyPressed(int keyCode) {
        // Any press or release first clears the player's waitingTarget and targetLocked.
        if (playerUnit != null) {
            playerUnit.waitingTarget = false;
            playerUnit.targetLocked = false;
        }
        // Key code -10 is dropped after the targeting flags are cleared, so it sets no key bit.
        if (keyCode == -10) {
            return;
        }
        int oldKeys = keysDown;
        // Digits use bits 0 to 9 (code - 48), so '1' is 2, '3' is 8, '5' is 32 and '9' is 512; '*'
        // uses bit 10, '#' bit 11, the four directions bits 12 to 15, FIRE bit 16, code -6 bit 17
        // and code -7 bit 18.
        if (keyCode >= 48 && keyCode <= 57) {
            if (keyCode == 53) {
                actionHeld = true;
            }
            keysDown |= (1 << (keyCode - 48));
        } else {
            switch (keyCode) {
                case -7: keysDown |= 0x40000; break;
                case -6: keysDown |= 0x20000; break;
                case 35: keysDown |= 0x800; break;
                case 42: keysDown |= 0x400; break;
                default: break;
            }
            // These are the Canvas game actions UP=1, LEFT=2, RIGHT=5, DOWN=6 and FIRE=8. FIRE
            // gets bit 0x10000 (65536), which checkFire tests first.
            switch (this.getGameAction(keyCode)) {
                case 1: keysDown |= 0x1000; break;
                case 2: keysDown |= 0x4000; break;
                case 5: keysDown |= 0x8000; break;
                case 6: keysDown |= 0x2000; break;
                case 8: actionHeld = true; keysDown |= 0x10000; break;
                default: break;
            }
        }
        // Only bits that were off and are now on count as new presses: with '5' held (0x20),
        // pressing '2' adds 0x4, and pressing a key already down adds nothing.
        keysPressedFrame |= ((oldKeys ^ keysDown) & ~oldKeys);
    }

    public final void keyReleased(int keyCode) {
        // Releasing any key clears actionHeld, even if another action key is still down.
        actionHeld = false;
        if (playerUnit != null) {
            playerUnit.waitingTarget = false;
            playerUnit.targetLocked = false;
        }
        if (keyCode == -10) {
            return;
        }
        int oldKeys = keysDown;
        if (keyCode >= 48 && keyCode <= 57) {
            keysDown &= ~(1 << (keyCode - 48));
        } else {
            switch (keyCode) {
                case -7: keysDown &= ~0x40000; break;
                case -6: keysDown &= ~0x20000; break;
                case 35: keysDown &= ~0x800; break;
                case 42: keysDown &= ~0x400; break;
                default: break;
            }
            switch (this.getGameAction(keyCode)) {
                case 1: keysDown &= ~0x1000; break;
                case 2: keysDown &= ~0x4000; break;
                case 5: keysDown &= ~0x8000; break;
                case 6: keysDown &= ~0x2000; break;
                case 8: keysDown &= ~0x10000; break;
                default: break;
            }
        }
        // keysReleasedFrame gets the bits that were on and are now off.
        keysReleasedFrame |= ((oldKeys ^ keysDown) & oldKeys);
    }

    // 本帧是否按下指定键；命中后清空本帧按键
    public static boolean checkKey(int bit) {
        // A hit clears all latched presses, not just the tested bit, so at most one checkKey call
        // succeeds per latched frame; a miss leaves the mask intact for later checks.
        if ((pressedMask & bit) != 0) {
            pressedMask = 0;
            return true;
        }
        return false;
    }

    public static boolean checkHeld(int bit) {
        // checkHeld reports keys that were down at the last paint and leaves the mask untouched.
        if ((heldMask & bit) != 0) {
            return true;
        }
        return false;
    }

    public static boolean checkAnyKey() {
        // -1 has every bit set, so this matches any key newly pressed, and consumes it.
        return checkKey(-1);
    }

    // 确认键或 5 键
    public static boolean checkFire() {
        // The fire bit is tested first; if it misses, key '5' (bit 32) is tried.
        if (checkKey(65536) || checkKey(32)) {
            return true;
        }
        return false;
    }

    public static void clearInput() {
        // Clears both the latched and the live key sets, so a key still physically down is treated
        // as up until it is pressed again.
        pressedMask = 0;
        heldMask = 0;
        keysPressedFrame = 0;
        keysDown = 0;
        keysReleasedFrame = 0;
    }

    // 其他界面使用的按键名称
}
