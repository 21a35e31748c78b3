import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This holds the images, text tables and menu state used while drawing and handling input. Every
 * image field starts as null until assigned.
 */
public final class GameScreen2 {
   /**
    * This is static, so the frames are shared by every instance, and replacing them affects all of
    * them.
    */
   public static Image[] hudFrames = null;
   private Image cursorImage = null;
   Image frameEdge = null;
   Image frameCorner = null;
   Image screenFrameEdge = null;
   Image screenFrameCorner = null;
   Image backgroundB = null;
   Image panelBackground = null;
   private Image buttonMask = null;
   private Image buttonImage = null;
   private Image arrowImage = null;
   private Image selectedTabBackground = null;
   private Image backgroundImage3 = null;
   private Image footerImage = null;
   private Image[] heroPortraits = null;
   private Image[] itemIcons = null;
   private Image[] badgeIcons = null;
   private Image groundImage = null;
   private Image gridImage = null;
   private Image cloudImage2 = null;
   private Image countDigits = null;
   private Image[] effectImages = null;
   private Image[] monsterImages = null;
   private Image[] arrowImages;
   private Image dialogImage = null;
   private Image arrowImage2 = null;
   private Image doorImage = null;
   private Image okKeyImage = null;
   private Image equipImage = null;
   private Image buttonImage2 = null;
   private Image backKeyImage = null;
   private Image boardImage = null;
   private Image cellImage = null;
   private Image capImage = null;
   private Image hatImage = null;
   private Image expIcon = null;
   private Image arrowLeft = null;
   private Image arrowRight = null;
   private Image defenseIcon = null;
   private Image[] buttonImages = null;
   private Image bridgeImage = null;
   Image cursorIcon = null;
   // Hero.paint draws these over the heroes: the AI-mode marker (3 frames of 15x15) and the
   // controlled-hero mark (3 frames of 40x22).
   Image markerIcon = null;
   Image controlIcon = null;
   private Image bottomBarImage2 = null;
   private Image choiceIcon = null;
   private Image[] heroIcons = null;
   /**
    * This is static and shared across instances, like `hudFrames`.
    */
   public static Image[] cannonImages = null;
   private Image levelDigits = null;
   private Image barEnd = null;
   private Image choiceOverlay = null;
   private Image fountainImage = null;
   private Image flagImage = null;
   static Image barLeftImage = null;
   static Image barFillImage = null;
   static Image bellImage = null;
   static Image sharedImage = null;
   private Image borderImage = null;
   private Image iconImage = null;
   private Image arrowIcon = null;
   private Image pointerImage = null;
   Image animImage = null;
   private Image cloudImage = null;
   private Image rockImage = null;
   private Image discImage = null;
   private Image dividerImage = null;
   private Image selectedHeroTab = null;
   private Image statDigits = null;
   int[] pixelBuffer;
   private int[] selectedPixels;
   private Image iconGlow = null;
   private Image cageImage = null;
   private Image fenceImage = null;
   private Image bottomBarImage = null;
   private Image dividerImage2 = null;
   private Image hookImage = null;
   private Image[] itemImages;
   private Image badgeImage = null;
   private Image candleImage = null;
   private Image crystalImage = null;
   private Image gateImage = null;
   private Image anchorImage = null;
   public Image bgImage = null;
   private Image hazardImage = null;
   private Image caveImage = null;
   private Image companyLogoImage = null;
   private Image gameTitleImage = null;
   private static GameScreen game;
   private Hero[] actors;
   private static byte columnDivisor = 25;
   private String[] wrappedLines = null;
   private int helpTextMargin = 0;
   private int partyFocus = 0;
   private byte pageIndex = 0;
   private byte lastSavePage = 0;
   public byte menuSelection = 0;
   byte defaultNodeIndex = 0;
   byte currentNode = 0;
   private byte hoveredNodeIndex = 0;
   private byte labelGrowStep = 0;
   private byte lastHoveredNode = 0;
   private int mapCursorX = 0;
   private int mapCursorY = 0;
   private int markerX = 0;
   private int markerY = 0;
   private int targetX = 0;
   private int targetY = 0;
   private boolean animating = false;
   private short markerPath = 0;
   private short markerPathPoint = 0;
   private boolean markerReversed = false;
   /**
    * This starts as an empty array rather than null, so reading its length works before anything
    * is assigned.
    */
   private short[][] pathPoints = new short[0][];
   /**
    * Each row starts with an x, a y, a third value and a 0. Every later value is the index of
    * another row, so a row's link count is its length minus four. Row 0 lists rows 1, 14 and 39.
    * Links appear in both rows, so row 1 also lists row 0. Keep them paired when editing.
    */
   private short[][] linkTable = new short[][]{{233, 533, 7, 0, 1, 14, 39}, {256, 631, 2, 0, 0, 2}, {208, 652, 7, 0, 1, 3, 31}, {183, 723, 1, 0, 2, 4, 11, 12}, {282, 751, 5, 0, 3, 5}, {354, 800, 2, 0, 4, 6}, {472, 777, 10, 0, 5, 7}, {544, 728, 10, 0, 6}, {-1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1}, {448, 655, 2, 0, 11, 36}, {331, 678, 25, 0, 3, 10}, {88, 700, 25, 0, 3, 13}, {135, 775, 2, 0, 12}, {238, 482, 0, 0, 0, 15}, {283, 439, 5, 0, 14, 16}, {376, 483, 1, 0, 15, 17, 35}, {447, 440, 9, 0, 16, 18, 20}, {377, 417, 6, 0, 17, 19}, {305, 369, 6, 0, 18, 38}, {496, 386, 1, 0, 17, 21}, {521, 320, 8, 0, 20, 22}, {449, 270, 13, 0, 21, 23}, {473, 197, 3, 0, 22, 24}, {401, 175, 13, 0, 23, 25}, {329, 220, 7, 0, 24, 26, 38}, {233, 198, 12, 0, 25, 27}, {160, 149, 4, 0, 26, 28, 34}, {281, 129, 2, 0, 27, 29}, {352, 103, 11, 0, 28, 30}, {473, 81, 10, 0, 29}, {137, 606, 12, 0, 2, 32, 37}, {160, 536, 2, 0, 31, 33}, {136, 389, 12, 0, 32, 34, 38}, {111, 271, 9, 0, 27, 33, 37}, {450, 510, 25, 0, 16, 36}, {521, 555, 4, 0, 10, 35, 39}, {64, 509, 4, 0, 31, 34}, {232, 341, 7, 0, 19, 25, 33}, {400, 580, 4, 0, 0, 36}};
   private int cameraX = 0;
   private int cameraY = 0;
   boolean[] visited = null;
   private short[][] gridData = null;
   private short[][] collisionMap = null;
   /**
    * A byte holds -128 to 127. The starting value of -1 lies outside the non-negative range.
    */
   public static byte questProgress = -1;
   private String[][] keyValuePairs = null;
   private String bodyText = "";
   private String summaryText = "";
   private String rulesText = "";
   private short pageRows = 14;
   private String[][] items = null;
   private short fadeAlpha = 0;
   private String authorText = "";
   private String controlsText = "";
   private int introTextY = 37;
   private int introTextBottom = 240;
   private int controlsTextY = 62;
   private int bottomY = 210;
   /**
    * These titles are written as Unicode escapes, while the other labels use literal characters.
    * Both forms compile to the same strings.
    */
   private String[] menuTitles = new String[]{"\u6e38\u620f\u7b80\u4ecb", "\u6e38\u620f\u89c4\u5219", "\u64cd\u4f5c\u8bf4\u660e"};
   private byte[] pickedHeroes;
   boolean saveAllowed = true;
   // The HUD is drawn while this is set; scripts may hide it.
   boolean showHud = true;
   byte pausePage = 0;
   byte subPage = 0;
   /**
    * `columnX` and `columnY` are read as pairs by index and have the same length of five.
    */
   private int[] columnX = new int[5];
   private int[] columnY = new int[5];
   private boolean busy = false;
   private boolean advancing = false;
   private int itemCount3;
   private int margin = 16;
   private boolean confirmed = false;
   private byte phase = 0;
   private int cursorColumn = 0;
   private byte[] keySequence = new byte[]{7, 4, 1, 1, 4, 1, 4, 7, 1};
   private byte difficulty = 0;
   /**
    * There are fifteen labels, so valid indexes run from 0 to 14.
    */
   private String[] statLabels = new String[]{"生命", "经验", "等级", "气", "精", "体", "攻速", "命中", "暴击", "切", "撞", "火", "冰", "风", "土"};
   private int equipVisibleRows = 0;
   private int[] equipSlotY;
   private int[] levelWidths;
   private String[] combatLabels = new String[]{"速度", "切", "冰", "命中", "撞", "风", "暴击", "火", "土"};
   /**
    * The combat, defense and element label lists are all padded to nine entries with empty
    * strings. This lets one index range cover all three.
    */
   private String[] defenseLabels = new String[]{"防切", "防撞", "防火", "防冰", "防风", "防土", "生命", "", ""};
   private String[] elementLabels = new String[]{"气", "体", "精", "暴击", "生命", "", "", "", ""};
   /**
    * In hex these are 0xCCE198, 0xFFFFFF and 0xF29A76. Each fits in 24 bits.
    */
   private int[] colorTable = new int[]{13427096, 16777215, 15899254};
   private byte heroIndex = 0;
   private byte equipEntry = 0;
   private short equipRow = 0;
   private short equipScroll = 0;
   private int[] itemPageRowTops;
   private int[] itemPageTops;
   private String[] craftLabels = new String[]{"材料", "卷轴", "配方"};
   private int visibleRows = 0;
   private int listCount = 0;
   private int cursorRow = 0;
   private int listScroll = 0;
   private byte menuPhase = 0;
   private byte activeTab = 0;
   private int detailIndex = 0;
   private int panelWidth = 150;
   private int height = 200;
   private int questRows = 13;
   private byte questView = 0;
   private byte questCursor = 0;
   public byte menuIndex = 0;
   private String[] menuLabels = new String[]{"继续游戏", "保存进度", "读取进度", "声音设置", "帮助", "回主菜单"};
   private boolean confirmPending = false;
   boolean exitConfirmed = false;
   private String[] soundLabels = new String[]{"开", "关"};
   byte mode = 0;
   private short townIndex = 0;
   private byte cursorSlot = 0;
   private String[] labels = new String[]{"酒馆", "巧匠铺", "魔法商铺", "炼金室"};
   private String[] buySellLabels = new String[]{"买", "卖"};
   private int innPrice = 200;
   private short[][] choiceTable;
   private int[] rowTops;
   private int[] itemTops;
   private int selectedIndex = 0;
   /**
    * This starts at 1, not 0, unlike the other counters here.
    */
   private int quantity = 1;
   private int itemShopTotal = 0;
   private byte priceDivisor = 4;
   private boolean sellMode = false;
   private byte dialogState = 0;
   private String dialogText = null;
   private short swapFrame = 0;
   private short slideDuration = 10;
   private boolean swapping = false;
   private byte chargeBlink = 0;
   /**
    * There is a fixed capacity of ten slots, shared by all instances because the array is static.
    */
   private static Actor[] popups = new Actor[10];
   private static boolean popupShowing = false;
   private static byte tickCounter = 0;
   private boolean bounceDown = true;
   private short bounceOffset = 0;
   private short bounceRange = 20;
   static boolean messageShowing = false;
   /**
    * There is a fixed capacity of fifty lines, shared across instances.
    */
   private static String[] logLines = new String[50];
   private static int rowHeight = 22;
   private static int logBoxWidth;
   private byte messageTimer = 0;
   private byte messageFrames = 15;
   public byte cursorIndex = 0;
   private String[] menuItems = new String[]{"开始游戏", "读取进度", "更多游戏", "迷你游戏", "游戏设置", "帮助", "关于", "退出游戏"};
   private byte titlePhase = 0;
   private byte menuFrameX = 0;
   private byte logoY = 0;
   private short titleTimer = 0;
   private short topStripX = 0;
   private short tileScrollY = 0;
   private short selectedTextX = 0;
   private short menuOffsetY = 0;
   private short pixelWidth = 0;
   private short pixelHeight = 0;
   private short sideImageX = 0;
   private short altPixelWidth = 0;
   private short altPixelHeight = 0;
   private int[] pixelData = null;
   private int[] altPixelData = null;
   private String[] characterNames = new String[]{"杜维", "若琳", "索尔斯克亚", "达达尼尔"};
   private byte animFrame = 1;
   private int maxScroll = 0;
   private int counter = 0;
   private int scrollPos = 0;
   private int lastIndex;
   private static byte hintIndex = 0;
   private static short[] particleX = null;
   private static short[] particleY = null;
   private static short[] particleLength = null;
   private static short[] particleAge = null;
   private static short dropCount = 50;
   private static short heavyDropCount = 100;
   private static short slant = 1;
   private static short heavySlant = 6;
   private boolean flashing = false;
   private byte flashTimer = 0;
   private short weatherFrame = 0;
   private boolean flashToggle = false;
   private static int slotHeight = 30;
   private static int fallSpeedSlow = 25;
   private String[] puzzleNames = new String[]{"骑士之旅", "渡河之兵", "螺旋法阵", "凶猛战车"};
   /**
    * This list runs parallel to `puzzleNames`: the entry at the same index is that name with a
    * suffix added.
    */
   private String[] lockedPuzzleNames = new String[]{"骑士之旅（未开启）", "渡河之兵（未开启）", "螺旋法阵（未开启）", "凶猛战车（未开启）"};
   /**
    * This is public, static and not final, so any class can change the -1 it starts with.
    */
   public static short noSelection = -1;
   public static boolean promptActive = false;

   GameScreen2(GameScreen screen) {
      // These three tab lists are local to the constructor and are not kept in any field.
      String[] menuTabs = {"人物", "装备", "物品", "情报", "系统"};
      String[] logTabs = {"任务", "提示", "消息"};
      String[] innTabs = {"旅店", "情报"};
      // `game` is static, so every instance shares one reference and the latest constructor call
      // replaces it for all of them.
      game = screen;
   }

    /**
     * Holds the images for the game screens, which update2 loads one step at a time. Several loads are
     * stored in static fields of GameScreen or Flags rather than here.
     */
    private Image menuBackground = null;
    boolean firstFrame = true;

    // Loads one batch of images per call, chosen by the current loading step.
    public final void loadResourcesStep() {
        try {
            // Every image in steps 10 to 27 comes from the one stream opened in step 9 and closed
            // in step 28, read strictly in sequence. Reordering, adding or removing a read shifts
            // every later image into the wrong field, so the read order here must match the order
            // of entries in "/4" exactly.
            switch (GameScreen.loadStep) {
                case 9: {
                    // Runs before the resource is opened. Step 9 performs no image reads, so steps
                    // 10 to 27 depend on it having run.
                    resetVisited();
                    GraphicsUtil.openResource("/4");
                    break;
                }
                case 10: {
                    groundImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    gridImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    hatImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    capImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    expIcon = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    GameScreen.hudImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    candleImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    frameEdge = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    screenFrameEdge = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    backgroundB = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 11: {
                    buttonMask = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    arrowImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    discImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    boardImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    cellImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    // The result is discarded, but the read must stay: it skips one stream entry
                    // so the next reads stay aligned.
                    Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    GameScreen.frameImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    backgroundImage3 = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    footerImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    doorImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 12: {
                    buttonImage2 = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    iconGlow = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    dividerImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    iconImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    GameScreen.iconSheet = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    bottomBarImage2 = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    GameScreen.markerImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    GameScreen.overlayImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    backKeyImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    bridgeImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 13: {
                    arrowIcon = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    pointerImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    caveImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    effectImages = new Image[3];
                    // The stream holds these in the order 0, 2, 1, so index 2 is filled before
                    // index 1. Keep this order rather than making it sequential.
                    effectImages[0] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    effectImages[2] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    effectImages[1] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    badgeImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    rockImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    // Discarded read that keeps the stream aligned; removing it would put the next
                    // image into cloudImage and shift every later step by one entry.
                    Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    cloudImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 14: {
                    // All three arrow images are read in index order, directly after the last
                    // image of step 13.
                    arrowImages = new Image[3];
                    arrowImages[0] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    arrowImages[1] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    arrowImages[2] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    frameCorner = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    screenFrameCorner = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    panelBackground = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    buttonImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    selectedTabBackground = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    cageImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    crystalImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 15: {
                    arrowLeft = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    arrowRight = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    defenseIcon = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    // Discarded read that skips one entry; choiceOverlay and everything after it
                    // depend on it.
                    Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    choiceOverlay = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    choiceIcon = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    fountainImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    levelDigits = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    fenceImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    barEnd = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 16: {
                    GameScreen.bannerImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    bottomBarImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    borderImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    // Four consecutive reads fill the slots in index order. The tile and shadow
                    // images for GameScreen follow in the same stream.
                    heroPortraits = new Image[4];
                    heroPortraits[0] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    heroPortraits[1] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    heroPortraits[2] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    heroPortraits[3] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    GameScreen.tileImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    GameScreen.shadowImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    dividerImage2 = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 17: {
                    okKeyImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    hazardImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    flagImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    // Replaces any earlier static cannonImages array before its four images are
                    // read.
                    cannonImages = new Image[4];
                    cannonImages[0] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    cannonImages[1] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    cannonImages[2] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    cannonImages[3] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    // This array is created here, but its last slot is filled in step 18. Steps
                    // must run in increasing order or step 18 throws NullPointerException.
                    heroIcons = new Image[4];
                    heroIcons[0] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    heroIcons[1] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    heroIcons[2] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 18: {
                    // Relies on heroIcons having been created in step 17.
                    heroIcons[3] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    // The stateImages array is not created in this method; it must already exist
                    // with at least 3 slots before step 18 runs.
                    GameScreen.stateImages[0] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    GameScreen.stateImages[1] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    GameScreen.stateImages[2] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    gateImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    GameScreen.highlightImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    animImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    // Created here with 6 slots, but only 0 to 2 are filled now; 3 to 5 are filled
                    // in step 19.
                    itemIcons = new Image[6];
                    itemIcons[0] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    itemIcons[1] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    itemIcons[2] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 19: {
                    itemIcons[3] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    itemIcons[4] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    itemIcons[5] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    statDigits = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    cursorIcon = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    selectedHeroTab = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    arrowImage2 = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    countDigits = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    dialogImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    cloudImage2 = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 20: {
                    sharedImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    bellImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    equipImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    hookImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    // Filled in index order. anchorImage and bgImage follow in the same stream.
                    buttonImages = new Image[4];
                    buttonImages[0] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    buttonImages[1] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    buttonImages[2] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    buttonImages[3] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    anchorImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    bgImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 21: {
                    // The 26 monster images are spread over steps 21, 22 and 23 (10, 10 and 6).
                    // Until step 23 has run, the later slots are still null.
                    monsterImages = new Image[26];
                    monsterImages[0] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[1] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[2] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[3] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[4] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[5] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[6] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[7] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[8] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[9] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 22: {
                    monsterImages[10] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[11] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[12] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[13] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[14] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[15] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[16] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[17] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[18] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[19] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 23: {
                    monsterImages[20] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[21] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[22] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[23] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[24] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    monsterImages[25] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 24: {
                    // Of the 32 slots, 5, 14, 17, 19, 20, 23 and 30 are never filled in steps 24
                    // to 26 and stay null. Anything that indexes Flags.images must not expect an
                    // image in those slots.
                    Flags.images = new Image[32];
                    Flags.images[0] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[1] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[2] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[3] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[4] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[6] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[7] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[8] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[9] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 25: {
                    Flags.images[10] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[11] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[12] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[13] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[15] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[16] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[18] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 26: {
                    Flags.images[21] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[22] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[24] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[25] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[26] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[27] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[28] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[29] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    Flags.images[31] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 27: {
                    // The nine images are read in index order. The two int arrays that follow are
                    // stored in the stream directly after the last one.
                    hudFrames = new Image[9];
                    hudFrames[0] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    hudFrames[1] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    hudFrames[2] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    hudFrames[3] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    hudFrames[4] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    hudFrames[5] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    hudFrames[6] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    hudFrames[7] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    hudFrames[8] = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    // Two int arrays sit in the stream between images. readPixels must consume
                    // exactly its own entry, or the images after it load from the wrong place.
                    pixelData = Cartoon.readPixels(GraphicsUtil.resourceStream);
                    altPixelData = Cartoon.readPixels(GraphicsUtil.resourceStream);
                    // GameScreen.instance must be non-null by step 27, or this step throws
                    // NullPointerException.
                    GameScreen.instance.topTileImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    GameScreen.instance.sideImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    GameScreen.instance.bottomImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    GameScreen.instance.selectArrowImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    GameScreen.instance.lockImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    companyLogoImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    gameTitleImage = Cartoon.readImage(GraphicsUtil.resourceStream, false);
                    break;
                }
                case 28: {
                    // The stream is closed first because every step-9 read is done. The loadImage
                    // call at the end of this step opens its own resource, so closing here does
                    // not affect it.
                    GraphicsUtil.closeResource();
                    // These arrays only reuse images loaded in earlier steps; no new reads happen
                    // here. Any earlier step that failed leaves null in the matching slot.
                    badgeIcons = new Image[3];
                    badgeIcons[0] = cloudImage2;
                    badgeIcons[1] = gridImage;
                    badgeIcons[2] = groundImage;
                    actors = new Hero[4];
                    // The static game field must be set before step 28, or this throws
                    // NullPointerException. The array holds the hero objects as they are at this
                    // moment.
                    actors[0] = game.hero0;
                    actors[1] = game.hero1;
                    actors[2] = game.hero2;
                    actors[3] = game.hero3;
                    // These are aliases of images from steps 14 and 16, not copies: changing a
                    // slot here does not touch the original field.
                    itemImages = new Image[4];
                    itemImages[0] = cageImage;
                    itemImages[1] = dividerImage2;
                    itemImages[2] = bottomBarImage;
                    itemImages[3] = fenceImage;
                    // Other pieces draw some of these images under their own names: the corner
                    // labels, the pause-menu column image, the shop panels and the list separator.
                    imgA = backgroundImage3;
                    imgB = frameCorner;
                    imgD = okKeyImage;
                    imgE = okKeyImage;
                    imgH = animImage;
                    panelCornerImage = panelBackground;
                    panelEdgeImage = backgroundB;
                    separatorImage = arrowImage2;
                    // Hero.paint draws the two step-12 images kept in GameScreen as markerIcon and
                    // controlIcon.
                    markerIcon = GameScreen.markerImage;
                    controlIcon = GameScreen.overlayImage;
                    // No step loads an image under these names; they take loaded images that no
                    // piece draws otherwise.
                    armorIcons = buttonImage2;
                    popupIconImage = bellImage;
                    menuSideImage = bgImage;
                    menuBackground = GraphicsUtil.loadImage("/24");
                    // The title screen draws the menu background as cursorImage.
                    cursorImage = menuBackground;
                    break;
                }
                case 29: {
                    // Both buffers are fixed at 100 entries, and each is filled with a single
                    // constant value.
                    pixelBuffer = new int[100];
                    for (int i = 0; i < pixelBuffer.length; i++) {
                        pixelBuffer[i] = -865561650;
                    }
                    selectedPixels = new int[100];
                    for (int i = 0; i < selectedPixels.length; i++) {
                        selectedPixels[i] = -855646567;
                    }
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	final void drawStoryPage(Graphics graphics) {
		int x = GameScreen.screenWidth / 2 - 54;
		drawScreen(graphics, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 3);
		drawSoundOptions(graphics, x, 110, 109, 70);
		drawBackKey(graphics);
		drawOkKey(graphics);
	}

	final void drawCutscene(Graphics graphics) {
		int[] lineY = new int[pageRows];
		for (byte index = 0; index < pageRows; index++) {
			// Rows are 18 pixels apart from y 30; a page may hold at most pageRows rows.
			lineY[index] = 30 + index * 18;
		}

		// Brightness rises 18 per frame and stops at 225, reached on the 13th frame (12 × 18 =
		// 216).
		fadeAlpha += 18;
		if (fadeAlpha >= 225) {
			fadeAlpha = 225;
		}

		graphics.setColor(fadeAlpha, fadeAlpha, fadeAlpha);

		for (short row = 0; row < textPages[pageIndex].length; row++) {
			GraphicsUtil.drawText(graphics, textPages[pageIndex][row], textMargin, lineY[row], 20);
		}
		graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		graphics.setColor(16777215);
		GraphicsUtil.drawText(graphics, "按5键翻页", GameScreen.screenWidth / 2, GameScreen.screenHeight - 3, 33);
	}

	public final void nextPage() {
		if (GameScreen.checkFire() || GameScreen.checkKey(131072)) {
			pageIndex++;
			// After the last page the intro state is reset and the first stage is entered;
			// fadeAlpha is cleared on every page turn so each page fades in again.
			if (pageIndex >= textPages.length) {
				fadeAlpha = 0;
				pageIndex = 0;
				game.flags[0] = 0;
				game.enterStage((short) 125, (short) 5, (short) 4, (short) 1, false);
				GameScreen.instance.playerUnit = GameScreen.instance.hero0;
				GameScreen.instance.partnerUnit = null;
				GameScreen.clearInput();
				GameScreen.loadStep = 0;
				GameScreen.setState((byte) 10);
			}
			fadeAlpha = 0;
			GameScreen.clearInput();
		}
	}

	private void layoutPageText(byte index) {
		scrollPos = 0;
		switch (index) {
		case 0:
			helpTextMargin = 20;
			// The width is rounded down to whole 12-pixel characters and the margin recomputed to
			// centre it; e.g. 240 wide with margin 20: (240-40)/12*12 = 192, so the margin becomes
			// 24.
			int width = (GameScreen.screenWidth - (helpTextMargin << 1)) / 12 * 12;
			helpTextMargin = (GameScreen.screenWidth - width) / 2;
			wrappedLines = wrapMessage(authorText, width, introTextBottom, 0, 12, 18);
			break;
		case 1:
			helpTextMargin = 24;
			width = (GameScreen.screenWidth - (helpTextMargin << 1)) / 12 * 12;
			helpTextMargin = (GameScreen.screenWidth - width) / 2;
			wrappedLines = wrapMessage(summaryText, width, bottomY, 0, 12, 18);
			break;
		case 2:
			helpTextMargin = 24;
			width = (GameScreen.screenWidth - (helpTextMargin << 1)) / 12 * 12;
			helpTextMargin = (GameScreen.screenWidth - width) / 2;
			wrappedLines = wrapMessage(rulesText, width, bottomY, 0, 12, 18);
			break;
		case 3:
			helpTextMargin = 24;
			width = (GameScreen.screenWidth - (helpTextMargin << 1)) / 12 * 12;
			helpTextMargin = (GameScreen.screenWidth - width) / 2;
			wrappedLines = wrapMessage(controlsText, width, bottomY, 0, 12, 18);
		}
	}

	final void drawRulesPage(Graphics graphics) {
		drawScreen(graphics, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 0);
		drawScrollableText(graphics, wrappedLines, helpTextMargin, introTextY, GameScreen.screenWidth - (helpTextMargin << 1),
				introTextBottom, GameScreen.screenWidth - (helpTextMargin << 1), 12, 18, 16777215);
		if (GameScreen.checkKey(262144)) {
			GameScreen.setState((byte) 7);
		}
		drawBackKey(graphics);
	}

	final void drawMainMenu(Graphics graphics) {
		drawScreen(graphics, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 1);
		int[] itemX = new int[menuTitles.length];
		itemX[0] = 24;
		itemX[1] = GameScreen.screenWidth / 2 - 27;
		itemX[2] = GameScreen.screenWidth - itemX[0] - 54;

		for (byte index = 0; index < menuTitles.length; index++) {
			if (menuSelection == index) {
				// Tabs are 54x16 at y 38; the outer ones sit 24 pixels from the edges and the
				// middle one is centred.
				drawFilledFrame(graphics, selectedTabBackground, arrowImage, itemX[index], 38, 54, 16, 16436361);
				graphics.setColor(0);
				GraphicsUtil.drawText(graphics, menuTitles[index], itemX[index] + 27 + 1, 47, 3);
				drawAnimation(graphics, itemX[index] + 3, 46);
			} else {
				drawFilledFrame(graphics, buttonImage, buttonMask, itemX[index], 38, 54, 16, 0);
				graphics.setColor(16777215);
				GraphicsUtil.drawText(graphics, menuTitles[index], itemX[index] + 27 + 1, 47, 3);
			}
		}

		drawScrollableText(graphics, wrappedLines, helpTextMargin, controlsTextY, GameScreen.screenWidth - (helpTextMargin << 1),
				bottomY, GameScreen.screenWidth - (helpTextMargin << 1), 12, 18, 16777215);
		drawBackKey(graphics);
		handleMenuInput();
	}

	private void handleMenuInput() {
		if (GameScreen.checkKey(16) || GameScreen.checkKey(16384)) {
			menuSelection--;
			if (menuSelection < 0) {
				menuSelection = (byte) (menuTitles.length - 1);
			}

			// Tabs 0..2 map to text cases 1..3; case 0 uses the intro text bounds.
			layoutPageText((byte) (menuSelection + 1));
			GameScreen.clearInput();
		} else if (GameScreen.checkKey(64) || GameScreen.checkKey(32768)) {
			menuSelection++;
			if (menuSelection > menuTitles.length - 1) {
				menuSelection = 0;
			}

			GameScreen.clearInput();
			layoutPageText((byte) (menuSelection + 1));
		} else if (GameScreen.checkKey(262144)) {
			// Back first cancels a pending confirmation; only otherwise does it leave to state 7.
			if (confirmPending) {
				confirmPending = false;
				subPage = 0;
			} else {
				GameScreen.setState((byte) 7);
				menuSelection = 0;
			}
		}
	}

	public final void drawMap(Graphics graphics) {
		hoveredNodeIndex = -1;
		graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		Camera.getInstance().paint(graphics, cameraX, cameraY);

		// Row layout: [0],[1] node position (negative x skips the node), [2] image index, [3]
		// reachable flag set by enterMapScreen, [4..] links. Nodes are scanned from the highest index
		// down, so where hit boxes overlap the lowest index ends up hovered.
		for (int index = linkTable.length - 1; index >= 0; index--) {
			if (linkTable[index][0] >= 0) {
				int nodeX = linkTable[index][0] - cameraX;
				int nodeY = linkTable[index][1] - cameraY;

				// Link values below 100 are node indices; others encode node * 100 + path index
				for (int slot = 4; slot < linkTable[index].length; slot++) {
					if (linkTable[index][slot] < 100) {
						// Only links to a node with an index no greater than this one are drawn,
						// so a link listed on both ends is drawn once.
						if (linkTable[index][slot] <= index) {
							int otherX = linkTable[linkTable[index][slot]][0] - cameraX;
							int otherY = linkTable[linkTable[index][slot]][1] - cameraY;
							graphics.setColor(167, 133, 93);
							// Five offset lines give the road a thickness of about three pixels.
							graphics.drawLine(nodeX, nodeY, otherX, otherY);
							graphics.drawLine(nodeX, nodeY - 1, otherX, otherY - 1);
							graphics.drawLine(nodeX + 1, nodeY, otherX + 1, otherY);
							graphics.drawLine(nodeX, nodeY - 2, otherX, otherY - 2);
							graphics.drawLine(nodeX + 2, nodeY, otherX + 2, otherY);
						}
					} else if (linkTable[index][slot] / 100 <= index) {
						int pathIndex = linkTable[index][slot] % 100;
						graphics.setColor(16777215);

						// Path points are x,y pairs; each step joins point p to point p+2.
						for (int p = 0; p < this.pathPoints[pathIndex].length - 2; p += 2) {
							graphics.drawLine(this.pathPoints[pathIndex][p] - this.cameraX,
									this.pathPoints[pathIndex][p + 1] - this.cameraY,
									this.pathPoints[pathIndex][p + 2] - this.cameraX,
									this.pathPoints[pathIndex][p + 3] - this.cameraY);
						}
					}
				}

				if (!visited[index]) {
					// The hit and cull box is 46x48 centred on the node; node images outside the
					// view are skipped.
					if (GraphicsUtil.rectsOverlap(cameraX, cameraY, GameScreen.screenWidth, GameScreen.screenHeight,
							linkTable[index][0] - 23, linkTable[index][1] - 24, 46, 48)) {
						graphics.drawImage(monsterImages[14], nodeX, nodeY, 3);
					}

					drawTooltipBox(graphics, GameScreen.regionName(-1), nodeX, nodeY - 24 + 4);
				} else {
					// Reachable nodes draw plain; other visited nodes get image 15 drawn over
					// them.
					if (linkTable[index][3] == 1) {
						if (GraphicsUtil.rectsOverlap(cameraX, cameraY, GameScreen.screenWidth, GameScreen.screenHeight,
								linkTable[index][0] - 23, linkTable[index][1] - 24, 46, 48)) {
							graphics.drawImage(monsterImages[linkTable[index][2]], nodeX, nodeY, 3);
						}
					} else if (GraphicsUtil.rectsOverlap(cameraX, cameraY, GameScreen.screenWidth, GameScreen.screenHeight,
							linkTable[index][0] - 23, linkTable[index][1] - 24, 46, 48)) {
						graphics.drawImage(monsterImages[linkTable[index][2]], nodeX, nodeY, 3);
						graphics.drawImage(monsterImages[15], nodeX, nodeY, 3);
					}

					if (GraphicsUtil.pointInRect(mapCursorX, mapCursorY, linkTable[index][0] - 23, linkTable[index][1] - 24, 46, 48)) {
						hoveredNodeIndex = (byte) index;
						// lastHoveredNode remembers the last hovered node, so the grow animation restarts
						// only when the hover moves to another node.
						if (lastHoveredNode != hoveredNodeIndex) {
							lastHoveredNode = hoveredNodeIndex;
							labelGrowStep = 4;
						}
					}

					// The hovered node's small label is skipped because the larger box is drawn
					// for it after the loop.
					if (hoveredNodeIndex != index) {
						drawTooltipBox(graphics, GameScreen.regionName(index), nodeX, nodeY - 24 - 2);
					}
				}
			}
		}

		if (hoveredNodeIndex >= 0) {
			int x = linkTable[hoveredNodeIndex][0] - cameraX;
			int y = linkTable[hoveredNodeIndex][1] - cameraY;
			String name = GameScreen.regionName(hoveredNodeIndex);
			int labelY = y - 24 - 6;
			if (!GameScreen.paused) {
				int boxWidth = name.length() * 18 + 4;
				int boxY = labelY - this.monsterImages[22].getHeight();
				// labelGrowStep is set to 4 on a new hover and counts down to 1, so the box grows from a
				// quarter to full width over four frames and the name appears only at full width.
				switch (this.labelGrowStep) {
				case 2:
					boxWidth = boxWidth * 3 / 4;
					break;
				case 3:
					boxWidth >>= 1;
					break;
				case 4:
					boxWidth /= 4;
				}

				graphics.setColor(54, 46, 43);
				graphics.fillRect(x - (boxWidth >> 1), boxY, boxWidth, 30);
				graphics.setColor(0);
				graphics.drawRect(x - (boxWidth >> 1) - 1, boxY, boxWidth + 1, 29);
				graphics.setColor(88, 55, 72);
				graphics.drawRect(x - (boxWidth >> 1) - 1, boxY + 1, boxWidth + 1, 27);
				graphics.setColor(205, 173, 122);
				graphics.drawRect(x - (boxWidth >> 1) - 1, boxY + 2, boxWidth + 1, 25);
				graphics.setColor(253, 248, 219);
				graphics.drawRect(x - (boxWidth >> 1) - 1, boxY + 3, boxWidth + 1, 23);
				graphics.drawImage(this.monsterImages[22], x - (boxWidth >> 1) - this.monsterImages[22].getWidth(), boxY, 0);
				GraphicsUtil.drawRegionFlipped(graphics, this.monsterImages[22], x + (boxWidth >> 1), boxY, 0, 2);
				if (this.labelGrowStep == 1) {
					graphics.setColor(255, 247, 153);
					GraphicsUtil.drawTextWithColor(graphics, 18, name, x, labelY - 4, 33);
				}
			}

			labelGrowStep--;
			if (labelGrowStep < 1) {
				labelGrowStep = 1;
			}
		} else {
			lastHoveredNode = -1;
			labelGrowStep = 0;
		}

		if (animating) {
			// Advance the marker along the path; on arrival the stage is entered
			moveStep: {
				// markerX and markerY hold the marker position. markerPath is the path index, negative
				// when no path is followed; markerReversed walks the path's x,y pairs backwards,
				// otherwise forwards, and running past either end finishes the move.
				if (markerX == this.targetX && this.markerY == this.targetY) {
					if (this.markerPath < 0) {
						GameScreen.setState((byte) 22);
						this.resetState();
						this.activateItem(this.hoveredNodeIndex);
						break moveStep;
					}

					if (this.markerReversed) {
						this.markerPathPoint -= 2;
						if (this.markerPathPoint < 0) {
							GameScreen.setState((byte) 22);
							this.resetState();
							this.activateItem(this.hoveredNodeIndex);
							break moveStep;
						}

						this.targetX = this.pathPoints[this.markerPath][this.markerPathPoint];
						this.targetY = this.pathPoints[this.markerPath][this.markerPathPoint + 1];
					} else {
						this.markerPathPoint += 2;
						if (this.markerPathPoint >= this.pathPoints[this.markerPath].length) {
							GameScreen.setState((byte) 22);
							this.resetState();
							this.activateItem(this.hoveredNodeIndex);
							break moveStep;
						}

						this.targetX = this.pathPoints[this.markerPath][this.markerPathPoint];
						this.targetY = this.pathPoints[this.markerPath][this.markerPathPoint + 1];
					}
				}

				int dist;
				// The step is the remaining distance capped at 10, so the marker moves at most 10
				// pixels per frame and still lands on short final segments.
				if ((dist = (int) FixedMath.isqrt((this.targetX - this.markerX) * (this.targetX - this.markerX) + (this.targetY - this.markerY) * (this.targetY - this.markerY))) > 10) {
					dist = 10;
				}

				int angle = FixedMath.atan2(this.targetY - this.markerY, this.targetX - this.markerX);
				// 25736/360 maps a 0..360 angle to 4096-scaled radians (25736 is about 2π·4096),
				// e.g. 90 gives 6434; cos and sin results are 4096-scaled, hence the division.
				int stepX = dist * FixedMath.cos(angle * 25736 / 360) / 4096;
				int stepY = -(dist * FixedMath.sin(angle * 25736 / 360) / 4096);
				this.markerX += stepX;
				this.markerY += stepY;
				// Snap when within 1 pixel: integer steps can fall short, and the arrival test
				// above needs an exact match.
				if (Math.abs(this.targetX - this.markerX) <= 1 && Math.abs(this.targetY - this.markerY) <= 1) {
					this.markerX = this.targetX;
					this.markerY = this.targetY;
				}
			}

			graphics.drawImage(monsterImages[24], this.markerX - cameraX, this.markerY - cameraY, 3);
		} else {
			int x = mapCursorX - cameraX;
			int y = mapCursorY - cameraY;
			graphics.drawImage(monsterImages[16], x, y, 33);
			int nodeX = linkTable[currentNode][0] - cameraX;
			int nodeY = linkTable[currentNode][1] - cameraY;
			graphics.drawImage(monsterImages[24], nodeX, nodeY, 3);
		}

		for (int col = 0; col < 9; col++) {
			graphics.drawImage(monsterImages[17], 12 + col * 24, 16, 0);
			graphics.drawImage(monsterImages[18], 12 + col * 24, GameScreen.screenHeight - 16, 36);
		}

		for (int col = 0; col < 8; col++) {
			graphics.drawImage(monsterImages[20], 24 + col * 24, 0, 0);
			GraphicsUtil.drawRegionFlipped(graphics, monsterImages[20], 24 + col * 24, GameScreen.screenHeight, 36, 1);
		}

		for (int row = 0; row < 12; row++) {
			GraphicsUtil.drawRegionFlipped(graphics, monsterImages[20], 0, 24 + row * 24, 20, 6);
			GraphicsUtil.drawRegionFlipped(graphics, monsterImages[20], GameScreen.screenWidth, 24 + row * 24, 24, 5);
		}

		graphics.drawImage(monsterImages[19], 0, 0, 0);
		GraphicsUtil.drawRegionFlipped(graphics, monsterImages[19], 0, GameScreen.screenHeight, 36, 1);
		GraphicsUtil.drawRegionFlipped(graphics, monsterImages[19], GameScreen.screenWidth, 0, 24, 2);
		GraphicsUtil.drawRegionFlipped(graphics, monsterImages[19], GameScreen.screenWidth, GameScreen.screenHeight, 40,
				7);
		graphics.drawImage(monsterImages[23], GameScreen.screenWidth >> 1, GameScreen.screenHeight, 33);

		if (!GameScreen.paused) {
			int centerX = GameScreen.screenWidth / 2;
			int left = centerX - 40;
			// Clip to the inside of the 80x20 frame, so the 3x9 grid of 10x10 tiles (90x30) is
			// trimmed to 78x18.
			graphics.setClip(left + 1, 17, 78, 18);

			for (byte row = 0; row < 3; row++) {
				for (byte col = 0; col < 9; col++) {
					// pixelBuffer is read as one 10x10 block with a scan length of 10.
					graphics.drawRGB(pixelBuffer, 0, 10, left + 10 * col, 16 + row * 10, 10, 10, true);
				}
			}

			drawFrame(graphics, frameCorner, frameEdge, left, 16, 80, 20);
			graphics.setColor(16777215);
			GraphicsUtil.drawText(graphics, "0键游标复位", GameScreen.screenWidth / 2, 26, 3);
		}

		drawOkKey(graphics);
		drawCornerImage(graphics, this.backgroundImage3.getWidth(), 0, false, this.backgroundImage3);
		GraphicsUtil.drawRegionClipped(graphics, this.backgroundImage3, 0, 0, this.backgroundImage3.getWidth(), this.backgroundImage3.getHeight(), GameScreen.screenWidth,
				GameScreen.screenHeight, 2, 40);
		graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		drawCornerImage(graphics, ((this.backgroundImage3.getWidth() << 1) - this.anchorImage.getWidth()) / 2,
				this.backgroundImage3.getHeight() / 2 - this.anchorImage.getHeight() / 2, false, this.anchorImage);
	}

	private void drawTooltipBox(Graphics graphics, String text, int x, int y) {
		if (GameScreen.paused) {
			return;
		}

		// 12 pixels per character plus 4 of padding; the hovered label uses 18.
		int boxWidth = text.length() * 12 + 4;
		int boxY = y - monsterImages[21].getHeight();
		graphics.setColor(54, 46, 43);
		graphics.fillRect(x - (boxWidth >> 1), boxY, boxWidth, 17);
		graphics.setColor(206, 169, 114);
		graphics.drawRect(x - (boxWidth >> 1) - 1, boxY + 1, boxWidth + 1, 14);
		graphics.drawImage(monsterImages[21], x - (boxWidth >> 1) - monsterImages[21].getWidth(), boxY, 0);
		GraphicsUtil.drawRegionFlipped(graphics, monsterImages[21], x + (boxWidth >> 1), boxY, 0, 2);
		graphics.setColor(206, 169, 114);
		GraphicsUtil.drawTextWithColor(graphics, 12, text, x, y, 33);
	}

	private void centerCamera(int x, int y) {
		// Clamp the camera so the view stays on the map; e.g. with a 240-pixel screen any x up to
		// 120 gives cameraX 0. This assumes the map is at least one screen in size.
		if (x <= GameScreen.screenWidth >> 1) {
			cameraX = 0;
		} else if (x >= Camera.getInstance().getMapWidth() - (GameScreen.screenWidth >> 1)) {
			cameraX = Camera.getInstance().getMapWidth() - GameScreen.screenWidth;
		} else {
			cameraX = x - (GameScreen.screenWidth >> 1);
		}

		if (y <= GameScreen.screenHeight >> 1) {
			cameraY = 0;
		} else if (y >= Camera.getInstance().getMapHeight() - (GameScreen.screenHeight >> 1)) {
			cameraY = Camera.getInstance().getMapHeight() - GameScreen.screenHeight;
		} else {
			cameraY = y - (GameScreen.screenHeight >> 1);
		}
	}

	private void resetVisited() {
		// Only the start node, index 0, begins visited.
		visited = new boolean[linkTable.length];

		for (int index = visited.length - 1; index >= 0; index--) {
			visited[index] = false;
		}

		defaultNodeIndex = 0;
		currentNode = 0;
		visited[currentNode] = true;
	}

	public final void readItemData(DataInputStream stream) {
		try {
			// Format: rows and cols as shorts, then rows*cols shorts row by row. A read error is
			// only printed and leaves the rest of the grid zero.
			short rows = stream.readShort();
			short cols = stream.readShort();
			gridData = new short[rows][cols];

			for (int row = 0; row < rows; row++) {
				for (int col = 0; col < cols; col++) {
					gridData[row][col] = stream.readShort();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void readLinkData(DataInputStream stream) {
		try {
			// Format: row count, then each row as a length short followed by that many shorts.
			// After a read error the remaining rows stay null.
			short count = stream.readShort();
			collisionMap = new short[count][];

			for (int row = 0; row < count; row++) {
				short width = stream.readShort();
				collisionMap[row] = new short[width];

				for (int col = 0; col < width; col++) {
					collisionMap[row][col] = stream.readShort();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void enterMapScreen(boolean reloadMap) {
		try {
			saveAllowed = true;
			if (reloadMap) {
				Camera.getInstance().load("/wm");
			}

			// The cursor and marker start on defaultNodeIndex with no hover animation running.
			currentNode = defaultNodeIndex;
			hoveredNodeIndex = defaultNodeIndex;
			lastHoveredNode = -1;
			labelGrowStep = 0;
			mapCursorX = linkTable[currentNode][0];
			mapCursorY = linkTable[currentNode][1];
			markerX = mapCursorX;
			markerY = mapCursorY;
			animating = false;
			centerCamera(mapCursorX, mapCursorY);

			for (int index = linkTable.length - 1; index >= 0; index--) {
				linkTable[index][3] = 0;
			}

			linkTable[currentNode][3] = 1;

			// Only the current node and its visited neighbours, linked directly or through a path
			// (value / 100), are marked reachable; all flags are cleared first.
			for (int slot = 4; slot < linkTable[currentNode].length; slot++) {
				if (linkTable[currentNode][slot] < 100) {
					if (visited[linkTable[currentNode][slot]]) {
						linkTable[linkTable[currentNode][slot]][3] = 1;
					}
				} else if (visited[linkTable[currentNode][slot] / 100]) {
					linkTable[linkTable[currentNode][slot] / 100][3] = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void resetState() {
		pickedHeroes = new byte[findFirstIncomplete()];

		for (byte index = 0; index < pickedHeroes.length; index++) {
			pickedHeroes[index] = 0;
		}

		cursorIndex = 0;
		partyFocus = 0;
		game.hero0.reset();
		game.hero1.reset();
		game.hero2.reset();
		game.hero3.reset();
	}

	/**
	 * Draws and drives the party-select screen and the save/load slot list, using the GameScreen held
	 * in game for state, input and heroes.
	 */

	final void drawClassSelect(Graphics graphics) {
		drawScreen(graphics, GameScreen.screenWidth, GameScreen.screenHeight,
				(byte) 6);
		int[] slotX = new int[4];
		int[] slotY = new int[4];
		// Two columns with three 6px gaps, so screenWidth 240 gives (240-18)/2 = 111 per slot.
		int slotWidth = (GameScreen.screenWidth - 3 * 6) / 2;
		final int slotHeight = 84;
		slotX[2] = 6 + 2;
		slotX[0] = 6 + 2;
		// Slots 1 and 3 form the right column, 2px past the left one.
		slotX[1] = slotX[3] = slotX[0] + slotWidth + 2;
		slotY[1] = 15 + 36;
		slotY[0] = 15 + 36;
		// The second row starts one slot height plus 2px lower: 51 + 86 = 137.
		slotY[2] = slotY[3] = slotY[0] + slotHeight + 2;

		graphics.setColor(0x000000);
		graphics.drawLine(11, 48, GameScreen.screenWidth - 11, 48);

		drawLabelButton(graphics, 11, 35, "战斗地点", 56, expIcon, false, 0,
				0xF7B551);
		graphics.setColor(0xFFFFFF);
		GraphicsUtil.drawText(graphics, game.currentRegionName(), 76, 34, 0x00 | 0x14);

		// The cursor slot (cursorIndex) is highlighted. The last argument is the sprite frame shown
		// once that hero is picked.
		for (byte index = 0; index < pickedHeroes.length; index++) {
			switch (index) {
			case 0:
				drawPartySlot(graphics, pickedHeroes[index], slotX[index],
						slotY[index], slotWidth, slotHeight, game.hero0,
						cursorIndex == index, 0x2F);
				break;
			case 1:
				drawPartySlot(graphics, pickedHeroes[index], slotX[index],
						slotY[index], slotWidth, slotHeight, game.hero1,
						cursorIndex == index, 0x35);
				break;
			case 2:
				drawPartySlot(graphics, pickedHeroes[index], slotX[index],
						slotY[index], slotWidth, slotHeight, game.hero2,
						cursorIndex == index, 0x2E);
				break;
			case 3:
				drawPartySlot(graphics, pickedHeroes[index], slotX[index],
						slotY[index], slotWidth, slotHeight, game.hero3,
						cursorIndex == index, 0x38);
				break;
			}
		}

		// Two stacked buttons: "select heroes" and "enter battle"
		int[] buttonY = new int[2];
		buttonY[0] = 233;
		// Buttons sit at y 233 and 258. The focused one gets the light frame, black text and the
		// animated pointer.
		buttonY[1] = buttonY[0] + 25;
		if (partyFocus == 0) {
			drawFilledFrame(graphics, selectedTabBackground, arrowImage, 12,
					buttonY[0], 80, 16, 0xFFDE99);
			graphics.setColor(0);
			GraphicsUtil.drawText(graphics, "选择角色", 52, buttonY[0] + 8,
					0x00 | 0x01 | 0x02);
			drawAnimation(graphics, 22, buttonY[0] + 8);
			drawFilledFrame(graphics, buttonImage, buttonMask, 12, buttonY[1],
					80, 16, 0x000000);
			graphics.setColor(0xFFFFFF);
			GraphicsUtil.drawText(graphics, "进入战斗", 52, buttonY[1] + 8,
					0x00 | 0x01 | 0x02);
		}
		else if (partyFocus == 1) {
			drawFilledFrame(graphics, buttonImage, buttonMask, 12, buttonY[0],
					80, 16, 0x000000);
			graphics.setColor(0xFFFFFF);
			GraphicsUtil.drawText(graphics, "选择角色", 52, buttonY[0] + 8,
					0x00 | 0x01 | 0x02);
			drawFilledFrame(graphics, selectedTabBackground, arrowImage, 12,
					buttonY[1], 80, 16, 0xFFDE99);
			graphics.setColor(0);
			GraphicsUtil.drawText(graphics, "进入战斗", 52, buttonY[1] + 8,
					0x00 | 0x01 | 0x02);
			drawAnimation(graphics, 22, buttonY[1] + 8);
		}

		int textWidth = GameScreen.screenWidth - 8 - 97;
		int[] rowY = new int[3];
		for (byte index = 0; index < rowY.length; index++) {
			// Guide rows are 16px apart: 243, 259, 275.
			rowY[index] = 243 + (index << 4);
		}
		drawFilledFrame(graphics, panelBackground, backgroundB, 97, 224,
				textWidth, 56, 0x7E6B5A);
		graphics.setColor(0x362E2B);
		for (byte index = 0; index < rowY.length; index++) {
			graphics.drawLine(100, rowY[index], textWidth + 97 - 3,
					rowY[index]);
		}
		graphics.setColor(0xFFFFFF);
		if (partyFocus == 0) {
			String[] lines = wrapText("选择将要进入战斗的人物（最多两人）", textWidth
					- 8, 0, 12);
			for (byte index = 0; index < lines.length; index++) {
				GraphicsUtil.drawText(graphics, lines[index], 101, rowY[index],
						0x04 | 0x20);
			}
		}
		else if (partyFocus == 1) {
			String[] lines = wrapText("将进入" + game.currentRegionName(), textWidth
					- 8, 0, 12);
			for (byte index = 0; index < lines.length; index++) {
				GraphicsUtil.drawText(graphics, lines[index], 101, rowY[index],
						0x04 | 0x20);
			}
		}

		// Sprites are painted in a second pass so they sit over the slot frames and the help
		// panel. Their feet land at slotY+60, just above the name strip.
		for (byte index = 0; index < pickedHeroes.length; index++) {
			switch (index) {
			case 0:
				game.hero0.paintSprite(graphics, slotX[index]
						+ slotWidth / 2, slotY[index] + 84
						- 5 - 14 - 5);
				break;
			case 1:
				game.hero1.paintSprite(graphics, slotX[index]
						+ slotWidth / 2, slotY[index] + 84
						- 5 - 14 - 5);
				break;
			case 2:
				game.hero2.paintSprite(graphics, slotX[index]
						+ slotWidth / 2, slotY[index] + 84
						- 5 - 14 - 5);
				break;
			case 3:
				game.hero3.paintSprite(graphics, slotX[index]
						+ slotWidth / 2, slotY[index] + 84
						- 5 - 14 - 5);
				break;
			}
		}

		// The message box is drawn after the sprites so it covers them.
		if (dialogText != null) {
			drawMessageBox(graphics, GameScreen.screenWidth / 2,
					GameScreen.screenHeight / 2, 200, 25);
		}

		if (partyFocus == 1) {
			drawScreen(graphics, false);
		}
		else {
			drawBackKey(graphics);
		}
		drawOkKey(graphics);
	}

	private void drawPartySlot(Graphics g, byte saveIndex, int slotX,
			int slotY, int slotWidth, int slotHeight, Hero hero,
			boolean isSelected, int frame) {
		// Unpicked heroes use frame 3 under the cursor and 0 elsewhere. Picked ones use the given
		// frame and show the glow icon in the top-right corner.
		if (isSelected) {
			drawFilledFrame(g, panelBackground, backgroundB, slotX, slotY,
					slotWidth, 84, 0xFFDE99);
			if (saveIndex == 0) {
				hero.ensureAnim(0x03);
			}
			else {
				hero.ensureAnim((short) frame);
				g.drawImage(iconGlow, slotX + slotWidth - 2, slotY + 2,
						0x10 | 0x08);
			}
		}
		else {
			drawFilledFrame(g, panelBackground, backgroundB, slotX, slotY,
					slotWidth, 84, 0x7E6B5A);
			if (saveIndex == 0) {
				hero.ensureAnim(0x00);
			}
			else {
				hero.ensureAnim((short) frame);
				g.drawImage(iconGlow, slotX + slotWidth - 2, slotY + 2,
						0x10 | 0x08);
			}
		}
		g.setColor(0);
		final int nameSlotHeight = 14;
		// Black name strip, inset 5px, with its bottom at slotY+79 and its top at slotY+65.
		g.fillRect(slotX + 5, slotY + 84 - 5 - nameSlotHeight,
				slotWidth - 10, nameSlotHeight);
		g.setColor(0xFFFFFF);
		GraphicsUtil.drawText(g, hero.name,
				slotX + 5 + 32, slotY + 84
						- 5 - nameSlotHeight + 7, 0x00 | 0x01 | 0x02);
		g.drawImage(iconImage, slotX + slotWidth / 2 + 15, slotY + 84
				- 5 - nameSlotHeight + 7, 0x00 | 0x04 | 0x02);
		drawNumber(g, levelDigits, hero.getLevel(), slotX + slotWidth / 2
				+ 15 + iconImage.getWidth() + 3, slotY + 84
				- 5 - nameSlotHeight + 7 - levelDigits.getHeight() / 2, true);
		// Resets the clip to the whole screen so later drawing is not cut to a smaller region.
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
	}

	final void updateClassSelect() {
		// An open message swallows the key that closes it, so that key does nothing else.
		if (dialogText != null && GameScreen.checkAnyKey()) {
			dialogText = null;
			GameScreen.clearInput();
			return;
		}

		if (GameScreen.checkKey(131072) || GameScreen.checkFire()) {
			if (partyFocus == 1) {
				// The lowest picked slot becomes the player and the next picked one the partner.
				// Each flag is cleared as it is taken, so the second scan cannot reuse the first.
				// If nothing is picked, playerUnit and partnerUnit keep their earlier values.
				for (byte index = 0; index < pickedHeroes.length; index++) {
					if (pickedHeroes[index] != 1)
						continue;
					switch (index) {
					case 0:
						game.playerUnit = game.hero0;
						break;
					case 1:
						game.playerUnit = game.hero1;
						break;
					case 2:
						game.playerUnit = game.hero2;
						break;
					case 3:
						game.playerUnit = game.hero3;
						break;
					}
					pickedHeroes[index] = 0;
					break;
				}
				for (byte index = 0; index < pickedHeroes.length; index++) {
					if (pickedHeroes[index] != 1)
						continue;
					switch (index) {
					case 0:
						game.partnerUnit = game.hero0;
						break;
					case 1:
						game.partnerUnit = game.hero1;
						break;
					case 2:
						game.partnerUnit = game.hero2;
						break;
					case 3:
						game.partnerUnit = game.hero3;
						break;
					}
					pickedHeroes[index] = 0;
					break;
				}
				// This runs after the taken flags are cleared. A result of 1 drops the partner
				// even if one was found.
				if (findFirstIncomplete() == 1) {
					game.partnerUnit = null;
				}
				if (game.playerUnit != null) {
					game.playerUnit.setBehavior((byte) 2);
					game.playerUnit.selected = true;
					// A selected unit enters with an HP of at least 1.
					if (game.playerUnit.getHp() <= 0)
						game.playerUnit.addHp(1);
				}
				if (game.partnerUnit != null) {
					game.partnerUnit.setBehavior((byte) 2);
					if (game.partnerUnit.getHp() <= 0)
						game.partnerUnit.addHp(1);
					game.partnerUnit.selected = true;
				}
				if (game.inBattle) {
					game.inBattle = false;
				}
				GameScreen.clearInput();
				GameScreen.loadStep = 0;
				GameScreen.setState((byte) 10);
				return;
			}
			if (partyFocus == 0) {
				if (pickedHeroes[cursorIndex] == 0) {
					if (findFirstIncomplete() == 1) {
						partyFocus = 1;
					}
					else if (findFirstIncomplete() > 1) {
						// Both scans run before this slot is marked and together cover every slot,
						// so an earlier pick anywhere moves focus to the enter-battle button.
						for (byte index = cursorIndex; index < pickedHeroes.length; index++) {
							if (pickedHeroes[index] == 1)
								partyFocus = 1;
						}
						for (byte index = cursorIndex; index >= 0; index--) {
							if (pickedHeroes[index] == 1)
								partyFocus = 1;
						}
					}
					pickedHeroes[cursorIndex] = 1;
					// While focus stays on the grid, the cursor steps to the next slot after a
					// pick. On the last slot it stays put.
					if (partyFocus == 0 && cursorIndex + 1 < pickedHeroes.length) {
						cursorIndex += 1;
						return;
					}
				}
				else if (pickedHeroes[cursorIndex] == 1) {
					// Confirm on a picked slot unpicks it.
					pickedHeroes[cursorIndex] = 0;
				}
			}
		}
		else if (GameScreen.checkKey(262144)) {
			if (partyFocus == 0) {
				// Leaving is blocked during a battle, and the message is shown instead.
				if (game.inBattle) {
					dialogText = "此时不可返回！";
					return;
				}
				GameScreen.clearInput();
				GameScreen.loadStep = 0;
				enterMapScreen(false);
				GameScreen.setState((byte) 0x13);
			}
			else if (partyFocus == 1) {
				// Back from the button returns focus to the grid.
				partyFocus = 0;
				resetState();
			}
		}
		else if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
			if (partyFocus == 1)
				return;
			// These key pairs move by one row (2). The later pairs move by one column (1). Moves
			// that would leave the pickedHeroes range are ignored, and none apply while the button has
			// focus.
			if (cursorIndex - 2 >= 0) {
				cursorIndex -= 2;
			}
		}
		else if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
			if (partyFocus == 1)
				return;
			if (cursorIndex + 2 < pickedHeroes.length) {
				cursorIndex += 2;
			}
		}
		else if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
			if (partyFocus == 1)
				return;
			if (cursorIndex - 1 >= 0) {
				cursorIndex -= 1;
			}
		}
		else if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
			if (partyFocus == 1)
				return;
			if (cursorIndex + 1 < pickedHeroes.length) {
				cursorIndex += 1;
			}
		}
	}

	private void drawSaveList(Graphics graphics, int x, int y, int width,
			int slotCount) {
		final int itemHeight = 74;
		lastIndex = 4;
		int padding = backgroundB.getHeight();
		int nameHeight = expIcon.getHeight();
		final int spacing = 1;
		final int infoBarHeight = 14;
		lastSavePage = 2;
		int[] rowY = new int[3];
		for (byte index = 0; index < rowY.length; index++) {
			// Row tops are 74px apart below the frame border: y + padding plus 0, 74 and 148.
			rowY[index] = y + padding + index * itemHeight;
		}
		// Keep the selected slot inside the three visible rows
		if (menuSelection < pageIndex)
			pageIndex--;
		// pageIndex moves one step per frame. That keeps up because menuSelection also changes by
		// one. The wraps in handleSlotAction set pageIndex directly.
		if (menuSelection + 1 > pageIndex + 3)
			pageIndex++;
		// Row width inside the frame border on both sides.
		final int itemWidth = 109 - (padding << 1);

		drawFilledFrame(graphics, panelBackground, backgroundB, x, y, 109,
				228, 0x7E6B5A);

		for (byte index = pageIndex; index < pageIndex + 3; index++) {
			// A play time of -1 marks an unused slot.
			if (GameScreen.savedPlayTimes[index] != -1) {
				final int nameWidth = 38;
				graphics.setColor(0xFACC89);
				graphics.fillRect(x + padding, rowY[index - pageIndex], itemWidth,
						itemHeight);
				graphics.setColor(0x362E2B);
				graphics.drawLine(x + padding, rowY[index - pageIndex]
						+ nameHeight - 1, x + padding + itemWidth,
						rowY[index - pageIndex] + nameHeight - 1);
				drawLabelButton(graphics, x + padding + itemWidth - nameWidth,
						rowY[index - pageIndex], "存档" + String.valueOf(index + 1),
						nameWidth, expIcon, true, 0,
						0xF7B551);
				for (byte hero = 0; hero < 4; hero++) {
					if (GameScreen.savedInParty[index][hero]) {
						// Centres each of four icons in its quarter. itemWidth 101 gives x offsets
						// 12, 37, 62 and 87.
						int iconX = x + padding + itemWidth / 8 + hero * itemWidth / 4;
						int iconY = rowY[index - pageIndex] + nameHeight + spacing
								+ heroIcons[0].getHeight();
						graphics.drawImage(heroIcons[hero], iconX, iconY,
								0x01 | 0x20);
						graphics.drawImage(iconImage, iconX, iconY
								+ spacing, 0x01 | 0x10);
						drawNumber(graphics, levelDigits, GameScreen.savedLevels[index][hero],
								iconX - levelDigits.getWidth() / 11, iconY
										+ spacing + iconImage.getHeight() + spacing, true);
					}
				}
				graphics.setColor(0x59493F);
				graphics.fillRect(x + padding, rowY[index - pageIndex] + itemHeight
						- infoBarHeight, itemWidth, infoBarHeight);
				graphics.setColor(0xFFDE99);
				GraphicsUtil.drawText(graphics, "游戏时间", x + padding + spacing,
						rowY[index - pageIndex] + itemHeight - infoBarHeight / 2, 0 | 6);
				drawPlayTime(graphics, GameScreen.savedPlayTimes[index], x + padding
						+ 48 + spacing, rowY[index - pageIndex]
						+ itemHeight - infoBarHeight / 2, 0 | 6);
				if (index == menuSelection) {
					drawAnimation(graphics, x + padding + 15,
							rowY[index - pageIndex] + 8);
				}
			}
			else {
				graphics.setColor(0x7E6B5A);
				graphics.fillRect(x + padding, rowY[index - pageIndex], itemWidth,
						itemHeight);
				graphics.setColor(0x362E2B);
				graphics.drawLine(x + padding, rowY[index - pageIndex]
						+ nameHeight - 1, x + padding + itemWidth,
						rowY[index - pageIndex] + nameHeight - 1);
				drawLabelButton(graphics, x + padding + itemWidth - 38, rowY[index
						- pageIndex], "存档" + String.valueOf(index + 1), 38,
						expIcon, true, 0, 0xF7B551);
				graphics.setColor(0x59493F);
				graphics.fillRect(x + padding, rowY[index - pageIndex] + itemHeight
						- infoBarHeight, itemWidth, infoBarHeight);
				graphics.setColor(0xFFFFFF);
				GraphicsUtil.drawText(graphics, "未使用", x + padding + itemWidth / 2,
						rowY[index - pageIndex] + itemHeight / 2, 0x00 | 0x01 | 0x02);
				if (index == menuSelection) {
					drawAnimation(graphics, x + padding + 15,
							rowY[index - pageIndex] + 8);
				}
			}
		}

		drawScrollBar(graphics, x + 109, y, 228);
	}

	private static void drawPlayTime(Graphics graphics, int totalSeconds,
			int anchorX, int anchorY, int anchor) {
		byte[] timeParts = GameScreen.secondsToBytes(totalSeconds);
		// Each part is zero-padded to two digits, so parts 1, 2, 5 give "01:02:05".
		GraphicsUtil.drawText(graphics, (timeParts[0] < 10 ? "0"
				+ timeParts[0] : String.valueOf(timeParts[0]))
				+ ":" + (timeParts[1] < 10 ? "0" + timeParts[1]
						: String.valueOf(timeParts[1])) + ":"
				+ (timeParts[2] < 10 ? "0" + timeParts[2]
						: String.valueOf(timeParts[2])), anchorX, anchorY,
				anchor);
	}

	final void updateStartConfirm(byte action) {
		if (GameScreen.checkKey(4)
				|| GameScreen.checkKey(1 << 12)) {
			if (dialogText != null) {
				GameScreen.clearInput();
				return;
			}
			// menuSelection is a byte that briefly reaches -1 before the wrap to slot 4. The page
			// jumps to lastSavePage so slots 2..4 are visible.
			menuSelection -= 1;
			if (menuSelection < 0) {
				menuSelection = 4;
				pageIndex = lastSavePage;
			}
			scrollPos = menuSelection;
			GameScreen.clearInput();
			return;
		}

		if (GameScreen.checkKey(1 << 8) || GameScreen.checkKey(1 << 13)) {
			if (dialogText != null) {
				GameScreen.clearInput();
				return;
			}
			menuSelection += 1;
			// Wrapping to slot 0 also resets the page to the top.
			if (menuSelection >= 5) {
				menuSelection = 0;
				pageIndex = 0;
			}
			scrollPos = menuSelection;
			GameScreen.clearInput();
			return;
		}

		if (GameScreen.checkKey(131072)
				|| GameScreen.checkFire()) {
			if (action == 0) {
				if (saveAllowed) {
					if (GameScreen.savedPlayTimes[menuSelection] != -1) {
						// On a used slot, the first confirm asks about overwriting. The next
						// confirm, while that question is still open, saves.
						if (dialogText != null) {
							dialogText = null;
							// repaint followed by serviceRepaints paints the saving message before
							// the save work starts.
							dialogText = "存储中....";
							((Canvas) game).repaint();
							((Canvas) game).serviceRepaints();
							GameScreen.saveSlot = menuSelection;
							game.saveGame();
							game.inventory.save();
							dialogText = null;
							GameScreen.clearInput();
							return;
						}
						dialogText = "是否覆盖记录？";
						GameScreen.clearInput();
					}
					else {
						// An empty slot is saved at once, with no confirmation.
						dialogText = "存储中...";
						((Canvas) game).repaint();
						((Canvas) game).serviceRepaints();
						GameScreen.saveSlot = menuSelection;
						game.saveGame();
						game.inventory.save();
						dialogText = null;
					}
				}
				else {
					// When saving is not allowed, confirm toggles the refusal message on and off.
					if (dialogText != null) {
						dialogText = null;
						GameScreen.clearInput();
						return;
					}
					dialogText = "此时不可存盘！";
				}
			}
			else if (action == 1) {
				// Loading ignores empty slots. After a load, all menu cursors are reset.
				if (GameScreen.savedPlayTimes[menuSelection] != -1) {
					GameScreen.saveSlot = menuSelection;
					game.loadGame(false);
					game.inventory.load();
					game.restoreUnits();
					GameScreen.loadStep = 0;
					if (game.onWorldMap) {
						enterMapScreen(true);
						GameScreen.setState((byte) 0x13);
					}
					else {
						game.loadMode = 2;
						GameScreen.setState((byte) 10);
					}
					menuSelection = 0;
					menuIndex = 0;
					subPage = 0;
					cursorColumn = 0;
					GameScreen.paused = false;
					pausePage = 0;
				}
			}
			GameScreen.clearInput();
		}
	}

	public final void drawStartConfirm(Graphics g) {
		// Centres the 109px-wide list, so screenWidth 240 gives x 66.
		int startX = GameScreen.screenWidth / 2 - (109 >> 1);
		drawScreen(g, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 2);
		drawSaveList(g, startX, 0x28, 109, 0x03);
		drawOkKey(g);
		drawBackKey(g);
	}
    private int[] itemY = new int[5];
    private static int shownDrops = 0;
    private static int fallSpeedFast = 30;

    /**
     * Draws the screen selected by pausePage: 0 menu buttons, 1 character stats, 2 settings, 3
     * items, 4 quest list, while 5 and 6 are delegated. Any other value draws nothing.
     */
    final void paint(Graphics graphics) {
        switch (pausePage) {
            case 0: // 五个菜单按钮
                // Resets the clip, because the item and quest screens leave a narrowed clip behind
                // and the buttons would otherwise be cut off.
                graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                for (byte column = 0; column < 5; column++) {
                    int x = colX[column];
                    int y = colY[column];
                    int isSelected = cursorColumn == column ? 1 : 0;  // 是否选中
                    int w = (backgroundImage3.getWidth() << 1);//宽度

                    int h = (backgroundImage3.getHeight());//高度

                    // 绘制背景拼图，右半边为左半边的镜像
                    graphics.drawImage(backgroundImage3, x, y - h / 2, Graphics.TOP | Graphics.LEFT);
                    // The mirrored copy is placed right after the first image, so the pair spans
                    // w, twice the image width.
                    GraphicsUtil.drawRegionClipped(graphics, backgroundImage3, 0 ,0, backgroundImage3.getWidth(), backgroundImage3.getHeight(),
                            x + backgroundImage3.getWidth(), y - h / 2 , 2, Graphics.TOP | Graphics.LEFT);
                    if (isSelected != 0) {
                        drawAnimation(graphics, x + 13, y);
                        // pointerImage and arrowIcon are vertical strips of five equal frames, one
                        // per button, and frame column starts at column * height / 5. The selected button
                        // uses pointerImage and the others use arrowIcon.
                        GraphicsUtil.drawRegionClipped(graphics,
                                 pointerImage,
                                0, column * pointerImage.getHeight() / 5,
                                pointerImage.getWidth(), pointerImage.getHeight() / 5,
                                x + w / 2, y, 0
                                , Graphics.VCENTER | Graphics.HCENTER);
                    } else {
                        GraphicsUtil.drawRegionClipped(graphics,
                                arrowIcon,
                                0, column * arrowIcon.getHeight() / 5,
                                arrowIcon.getWidth(), arrowIcon.getHeight() / 5,
                                x + w / 2, y,
                                0 , Graphics.VCENTER | Graphics.HCENTER);
                    }
                }
                drawOkKey(graphics);
                drawBackKey(graphics);
                return;

            case 1: // 角色属性界面
                drawScreen(graphics, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 9);
                // 金钱
                graphics.setColor(16768665);
                GraphicsUtil.drawText(graphics, "金钱", GameScreen.screenWidth / 2, GameScreen.screenHeight - 5, 40);
                GraphicsUtil.drawText(graphics, String.valueOf(BagInventory.getGold()), GameScreen.screenWidth / 2, GameScreen.screenHeight - 7 - 6, 6);

                graphics.setColor(143, 101, 105);
                // The three bands span the screen minus one border image height on each side.
                // Their tops at 52, 55 and 63 meet without a gap.
                graphics.fillRect(screenFrameEdge.getHeight(), 52, (GameScreen.screenWidth - (screenFrameEdge.getHeight() << 1)), 3);
                graphics.setColor(107, 73, 79);
                graphics.fillRect(screenFrameEdge.getHeight(), 55, (GameScreen.screenWidth - (screenFrameEdge.getHeight() << 1)), 8);
                graphics.setColor(72, 52, 54);
                graphics.fillRect(screenFrameEdge.getHeight(), 63, (GameScreen.screenWidth - (screenFrameEdge.getHeight() << 1)), 10);
                drawDivider(graphics, 72);
                int[] tabX = new int[4];

                // 四个角色页签的横坐标，间隔 57
                tabX[0] = 34 + 0 * 57;
                // Tabs are centered at x 34, 91, 148 and 205.
                tabX[1] = 34 + 57;
                tabX[2] = 34 + (57 << 1);
                tabX[3] = 34 + 3 * 57;

                // 页签之间的分隔
                graphics.drawImage(dividerImage, (tabX[0] +tabX[1]) / 2 + 1, 52, 17);
                graphics.drawImage(dividerImage, (tabX[1] +tabX[2]) / 2 + 1, 52, 17);
                graphics.drawImage(dividerImage, (tabX[2] +tabX[3]) / 2 + 1, 52, 17);

                // Tabs are drawn from the highest index down to 0, and only for indices below
                // findFirstIncomplete(). When it returns 0, no tab is drawn.
                for (byte tab = (byte) (findFirstIncomplete() - 1); tab >= 0; tab--) {
                    if (tab == heroIndex) {
                        // 绘制选中的页签
                        graphics.drawImage(selectedHeroTab, tabX[tab], 52 + (selectedHeroTab.getHeight() / 2), 3);

                        // With only one tab shown, its inside is also filled with a solid color.
                        if (findFirstIncomplete() == 1) {
                            graphics.setColor(16774877);
                            graphics.fillRect(tabX[tab] - selectedHeroTab.getWidth() / 2 + 1, 53, selectedHeroTab.getWidth() - 2,
                                    selectedHeroTab.getHeight() - 2);
                        }
                    }
                    // Anchor 33 is BOTTOM | HCENTER, so each character image stands on the line 2
                    // px above the bottom of the tab highlight.
                    graphics.drawImage(heroIcons[tab], tabX[tab], 52 + selectedHeroTab.getHeight() - 2, 33);
                }
                drawFilledFrame(graphics, panelBackground, backgroundB, 10, 90, 140, 180, 8285018);
                int[] statX = new int[15];
                int[] statY = new int[15];

                // 左列九项，右列六项与左列第 3~8 行对齐
                for (byte row = 0; row < 9; row++) {
                    // The left column is at x 13 with rows at y 123 to 251. The right column at x
                    // 83 reuses the y values of rows 3 to 8, which run from 171 to 251.
                    statX[row] = 13;
                    statY[row] = 123 + 16 * row;
                }
                for (byte row = 9; row < 15; row++) {
                    statX[row] = 13 + 70;
                    statY[row] = statY[row - 6];
                }

                graphics.setColor(3550763);
                graphics.drawLine(statX[0], statY[0] - 17
                        + hatImage.getHeight()
                        , statX[0] + 140 - 8, statY[0] - 17
                        + hatImage.getHeight()
                );
                drawLabelButton(graphics, statX[0], statY[0] - 17, null, heroPortraits[2].getWidth(), hatImage, false, 3550763, 16233809);
                // 角色头像
                graphics.drawImage(heroPortraits[heroIndex], statX[0] + heroPortraits[2].getWidth() / 2, statY[0] - 15, 3);

                // Separator lines are drawn only under the nine left-column rows, and the
                // right-column labels share those lines.
                for (byte row = 0; row < 15; row++) {
                    if (row < 3) {
                        graphics.setColor(3550763);
                        graphics.drawLine(statX[row], statY[row] + capImage.getHeight() + 1,
                                statX[row] + 140 - 8, statY[row] + capImage.getHeight() + 1
                        );
                    }
                    // 分割线
                    if (row >= 3 && row < 9) {
                        graphics.setColor(3550763);
                        graphics.drawLine(statX[row], statY[row] + capImage.getHeight() + 1,
                                statX[row] + 140 - 8, statY[row] + capImage.getHeight() + 1
                        );
                    }

                    drawLabelButton(graphics, statX[row], statY[row], statLabels[row], 24, capImage, false, 5851455, 16233809);
                }

                // 第一行进度条
                int hpBarX = statX[0] + 24 + capImage.getWidth();
                int hpBarY = statY[0] + capImage.getHeight() - 5;
                graphics.setColor(0);
                graphics.fillRect(hpBarX, hpBarY, 100, 5);
                if (actors[heroIndex].getHp() > 0) {
                    graphics.setColor(4745728);
                    // Fill length is 98 * hp / max in whole pixels, multiplied before dividing so
                    // small ratios are not lost. For example, hp 50 of 200 gives 24 px inside the
                    // 100 px black box.
                    graphics.drawLine(hpBarX + 1, hpBarY + 1, hpBarX + 98 * actors[heroIndex].getHp() / actors[heroIndex].getMaxHp(), hpBarY + 1);
                    graphics.setColor(13427096);
                    graphics.drawLine(hpBarX + 1, hpBarY + 2, hpBarX + 98 * actors[heroIndex].getHp() / actors[heroIndex].getMaxHp(), hpBarY + 2);
                    graphics.setColor(4745728);
                    graphics.drawLine(hpBarX + 1, hpBarY + 3, hpBarX + 98 * actors[heroIndex].getHp() / actors[heroIndex].getMaxHp(), hpBarY + 3);
                }

                graphics.drawImage(dialogImage, statX[0] + 70, statY[0], 0);
                // The current value ends just left of dialogImage at x + 70, and the maximum
                // starts just right of it.
                drawNumber(graphics, statDigits,  actors[heroIndex].getHp() , statX[0] + 70 - 1
                        , statY[0], false);
                drawNumber(graphics, statDigits,   actors[heroIndex].getMaxHp() , statX[0] + 70
                        + dialogImage.getWidth() + 1, statY[0], true);

                // 第二行进度条
                int expBarX = statX[1] + 24 + capImage.getWidth();
                int expBarY = statY[1] + capImage.getHeight() - 5;
                graphics.setColor(0);
                graphics.fillRect(expBarX, expBarY, 100, 5);
                // Both values must be positive, which also keeps the division below from dividing
                // by zero.
                if (actors[heroIndex].getExpNext() > 0 && actors[heroIndex].getExp() > 0) {
                    graphics.setColor(10921129);
                    graphics.drawLine(expBarX + 1, expBarY + 1, expBarX + 98 * actors[heroIndex].getExp() / actors[heroIndex].getExpNext()
                            , expBarY + 1
                    );
                    graphics.setColor(16777215);
                    graphics.drawLine(expBarX + 1, expBarY + 2, expBarX + 98 * actors[heroIndex].getExp() / actors[heroIndex].getExpNext(), expBarY + 2);
                    graphics.setColor(10921129);
                    graphics.drawLine(expBarX + 1, expBarY + 3, expBarX + 98 * actors[heroIndex].getExp() / actors[heroIndex].getExpNext(), expBarY + 3);
                }

                graphics.drawImage(dialogImage, statX[1] + 70, statY[1], 0);
                drawNumber(graphics, statDigits, actors[heroIndex].getExp(), statX[1] + 70 - 1, statY[1], false);
                drawNumber(graphics, statDigits, actors[heroIndex].getExpNext(), statX[1] + 70 + dialogImage.getWidth() + 1, statY[1], true);

                drawNumber(graphics,
                        statDigits,
                        actors[heroIndex].getLevel(),
                        statX[2] + 70,
                        statY[2] + capImage.getHeight() - statDigits.getHeight(),
                        true);
                drawNumber(graphics,
                        statDigits,
                        actors[heroIndex].getPower(),
                        76,
                        statY[3] + capImage.getHeight() - statDigits.getHeight(),
                        false);
                drawNumber(graphics,
                        statDigits,
                        actors[heroIndex].getSpirit(),
                        76,
                        statY[4] + capImage.getHeight() - statDigits.getHeight(),
                        false);
                drawNumber(graphics,
                        statDigits,
                        actors[heroIndex].getGuard(),
                        76,
                        statY[5] + capImage.getHeight() - statDigits.getHeight(),
                        false);
                // 右列六项，按角色编号查表
                drawNumber(graphics,
                        statDigits,
                        DataTables.cut[actors[heroIndex].getWeaponRow()],
                        146,
                        statY[9] + capImage.getHeight() - statDigits.getHeight(),
                        false);
                drawNumber(graphics,
                        statDigits,
                        DataTables.blunt[actors[heroIndex].getWeaponRow()],
                        146,
                        statY[10] + capImage.getHeight() - statDigits.getHeight(),
                        false);
                drawNumber(graphics,
                        statDigits,
                        DataTables.fire[actors[heroIndex].getWeaponRow()],
                        146,
                        statY[11] + capImage.getHeight() - statDigits.getHeight(),
                        false);
                drawNumber(graphics,
                        statDigits,
                        DataTables.ice[actors[heroIndex].getWeaponRow()],
                        146,
                        statY[12] + capImage.getHeight() - statDigits.getHeight(),
                        false);
                drawNumber(graphics,
                        statDigits,
                        DataTables.wind[actors[heroIndex].getWeaponRow()],
                        146,
                        statY[13]+ capImage.getHeight() - statDigits.getHeight(),
                        false);
                drawNumber(graphics,
                        statDigits,
                        DataTables.earth[actors[heroIndex].getWeaponRow()],
                        146,
                        statY[14] + capImage.getHeight() - statDigits.getHeight(),
                        false);
                graphics.setColor(16777215);
                // The weapon label is looked up from the slot returned for this character's stage
                // and index.
                GraphicsUtil.drawText(graphics, DataTables.labels[BagInventory.getWeaponSlot(actors[heroIndex].getAttackStyle(), heroIndex)],
                        76, statY[6] + capImage.getHeight() + 2, 40);

                // 数字图的第 11 格作为前缀符号
                GraphicsUtil.drawRegionClipped(graphics,
                        statDigits,
                        (10 * statDigits.getWidth() / 11), 0, (statDigits.getWidth() / 11), statDigits.getHeight(),
                        76,
                        statY[7] + capImage.getHeight() - statDigits.getHeight(),
                        0, 24);

                // The number is moved one digit cell left of x 76, where a cell is statDigits
                // width / 11, so it sits beside the prefix glyph drawn at x 76.
                drawNumber(graphics,
                        statDigits,
                        DataTables.hit[BagInventory.getWeaponSlot(actors[heroIndex].getAttackStyle(), heroIndex)],
                        76 - statDigits.getWidth() / 11,
                        statY[7] + capImage.getHeight() - statDigits.getHeight(), false);
                // 基础值加上三件装备的加成
                int total = DataTables.crit[actors[heroIndex].getWeaponRow()]
                        + ArmorData.critChanceBonus[actors[heroIndex].getClothingIndex()]
                        + ArmorData.critChanceBonus[actors[heroIndex].getHatIndex()]
                        + ArmorData.critChanceBonus[actors[heroIndex].getAccessoryIndex()];
                GraphicsUtil.drawRegionClipped(graphics,
                        statDigits,
                        (10 * statDigits.getWidth() / 11),
                        0,
                        (statDigits.getWidth() / 11),
                        statDigits.getHeight(),
                        76,
                        statY[8] + (capImage.getHeight() - statDigits.getHeight()),
                        0 , 24);
                drawNumber(graphics,
                        statDigits,
                        total,
                        76 - statDigits.getWidth() / 11,
                        statY[8] + capImage.getHeight() - statDigits.getHeight(), false);
                return;
            case 2:
                paintEquipPage(graphics);
                return;

            case 3: // 物品界面
                // Fixed at seven on every paint. itemPageRowTops, the list clip, the count check and the
                // scroll bar are all sized from it.
                visibleRows = 7;

                int[] itemTabX = new int[craftLabels.length];
                itemTabX[0] = 15;
                itemTabX[1] = GameScreen.screenWidth / 2 - 32;
                // The third tab mirrors the left margin at screenWidth - 15 - 65. Each tab is 65
                // px wide and its label is centered at x + 33.
                itemTabX[2] = GameScreen.screenWidth - itemTabX[0] - 65;

                // 画背景
                drawScreen(graphics, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 11);

                // Tab 1 shows the three equipped slots along the bottom in place of the gold
                // total.
                if (activeTab != 1) {
                    // 金钱标题
                    graphics.setColor(16768665);
                    GraphicsUtil.drawText(graphics, "金钱", GameScreen.screenWidth / 2, GameScreen.screenHeight - 5, 40);
                    GraphicsUtil.drawText(graphics, String.valueOf(BagInventory.getGold()), GameScreen.screenWidth / 2, GameScreen.screenHeight - 7 - 6, 6);

                } else {
                    // 底部三个槽位
                    int[] slotX = new int[3];
                    slotX[1] = GameScreen.screenWidth / 2;//中间
                    slotX[0] = slotX[1] - 25;//左端
                    slotX[2] = slotX[1] + 25;//右端

                    // Slot centers lie half a backgroundImage3 height above the screen bottom, 25
                    // px apart around the screen center.
                    int slotY = GameScreen.screenHeight - backgroundImage3.getHeight() / 2;

                    for (byte slot = 0; slot < 3; slot++) {
                        graphics.drawImage(choiceIcon, slotX[slot], slotY, 3);
                        GraphicsUtil.drawRegionClipped(graphics,
                                choiceOverlay,
                                0, slot * choiceOverlay.getHeight() / 3,
                                choiceOverlay.getWidth(), choiceOverlay.getHeight() / 3,
                                slotX[slot] - choiceIcon.getWidth() / 2 - (choiceOverlay.getWidth() / 2), slotY - (choiceIcon.getHeight() / 2) - (choiceOverlay.getWidth() / 2),
                                0, 0);

                        // A value of -1 marks an empty equipped slot, and only filled slots get an
                        // icon and a count.
                        if (game.inventory.equippedSlots[slot] != -1) {
                            short index = mapIdToIndex(game.inventory.equippedSlots[slot]);
                            graphics.drawImage(itemIcons[TextTable.icons[index]], slotX[slot], slotY, 3);
                            drawNumber(graphics,
                                    countDigits,
                                    game.inventory.getItemCount(game.inventory.equippedSlots[slot]),
                                    slotX[slot] + (choiceIcon.getWidth() / 2) + 3,
                                    slotY + (choiceIcon.getHeight() / 2) - countDigits.getHeight() / 2, false);
                        }

                        // The slot cursor shows only in menu phase 2. In phase 0 the cursor is on
                        // the active tab, and in phase 1 it is on the list row.
                        if (detailIndex == slot && menuPhase == 2) {
                            // 绘制选中框
                            drawAnimation(graphics, slotX[slot], slotY);
                        }
                    }

                }
                // 顶部页签
                for (byte tab = 0; tab < craftLabels.length; tab++) {

                    if (activeTab == tab) {
                        drawFilledFrame(graphics,
                                selectedTabBackground,
                                arrowImage,
                                itemTabX[tab], 57, 65
                                , 16, 16768665);
                        graphics.setColor(3550763);
                        GraphicsUtil.drawText(graphics, craftLabels[tab], itemTabX[tab] + 32 + 1, 66, 3);
                        if (menuPhase == 0) {
                            drawAnimation(graphics, itemTabX[tab] + 15, 65);
                        }
                    } else {
                        drawFilledFrame(graphics,
                                buttonImage,
                                buttonMask,
                                itemTabX[tab], 57, 65
                                , 16, 0);
                        graphics.setColor(16777215);
                        GraphicsUtil.drawText(graphics, craftLabels[tab], itemTabX[tab] + 32 + 1, 66, 3);
                    }

                }

                int listWidth = GameScreen.screenWidth - 28;

                itemPageRowTops = new int[visibleRows];

                // Row height follows the button image of the selected character, so the list
                // layout changes with heroIndex.
                int itemRowHeight = buttonImages[heroIndex].getHeight() + 2;

                // Panel height covers seven rows plus 10 px of padding. With a row height of 22
                // that is 24 * 7 - 2 + 12 = 178.
                int listHeight = (itemRowHeight + 2) * visibleRows - 2 + 12;

                listCount = game.inventory.filteredItems.length;

                // A scroll bar is needed only when there are more items than the seven visible
                // rows.
                boolean hasScrollBar = listCount > visibleRows;

                for (byte row = 0; row < visibleRows; row++) {
                    // Row tops start at 84 and step by the row height plus 2. With a 20 px button
                    // image the row height is 22, so rows start at 84, 108, 132 and so on.
                    itemPageRowTops[row] = 78 + 6 + itemRowHeight * row + 2 * row;
                }

                // 每个物品的纵坐标，随滚动偏移
                itemPageTops = new int[listCount];

                for (short item = 0; item < listCount; item = (short) (item + 1)) {
                    // Items before listScroll get y values above the list top. With a pitch of
                    // 24 and listScroll 3, item 0 sits at 84 - 72 = 12, and the clip set in the
                    // loop below hides it.
                    itemPageTops[item] = itemPageRowTops[0] + (itemRowHeight + 2) * (item - listScroll);
                }

                int rowWidth = listWidth - 12;
                // With the scroll bar on, the row backgrounds are 10 px narrower to leave room for
                // it. scrollPos and lastIndex then take the cursor row and the last item index.
                if (hasScrollBar) {
                    // 需要滚动条时收窄列表
                    scrollPos = cursorRow;
                    lastIndex = listCount - 1;
                    rowWidth = listWidth - 6 - 16;
                }

                drawFilledFrame(graphics, panelBackground, backgroundB, 14, 78, listWidth, listHeight, 8285018);

                // 填充所有列表项背景
                graphics.setColor(5851455);
                for (short row = 0; row < visibleRows; row = (short) (row + 1)) {
                    graphics.fillRect(20, itemPageRowTops[row], rowWidth, itemRowHeight);
                }

                // Draws at most visibleRows items, from listScroll up to the smaller of
                // listScroll + 7 and listCount, so a short list stops at its last item.
                for (int item = listScroll; item < ((visibleRows + listScroll < listCount) ?
                        visibleRows + listScroll : listCount); item++) {

                    int clipY = itemPageRowTops[0];
                    int clipWidth = 240;
                    int clipHeight = visibleRows * (itemRowHeight + 2);

                    // Limits drawing to the seven list rows, so icons and names of partly scrolled
                    // items do not spill over the tabs or the description panel.
                    graphics.setClip(0, clipY, clipWidth, clipHeight);

                    // 1. 图标
                    graphics.drawImage(itemIcons[TextTable.icons[mapIdToIndex(game.inventory.filteredItems[item][0])]],
                            60,
                            itemPageTops[item] + (itemRowHeight / 2) + 1,
                            3);

                    // Column 2 of a filtered item is a badge index, and -1 means no badge. Column
                    // 0 is the item id and column 1 the count.
                    if (game.inventory.filteredItems[item][2] != -1) {
                        graphics.drawImage(badgeIcons[game.inventory.filteredItems[item][2]],
                                50,
                                itemPageTops[item],
                                0);
                    }

                    // 2. 物品名称
                    graphics.setColor(16777215);

                    GraphicsUtil.drawText(graphics,
                            TextTable.names[mapIdToIndex(game.inventory.filteredItems[item][0])],
                            78, itemPageTops[item] + (itemRowHeight / 2) + 1,
                            6);

                    // 3.
                    GraphicsUtil.drawText(graphics,
                            "x",
                            rowWidth + 20 - 4 - 2 * statDigits.getWidth() / 11,
                            itemPageTops[item] + (itemRowHeight / 2) + 2,
                            10);

                    // 4. 数量，只在可见行内绘制
                    if (itemPageTops[item] >= itemPageRowTops[0]
                            && itemPageTops[item] <= itemPageRowTops[visibleRows - 1]) {
                        drawNumber(graphics,
                                statDigits,
                                game.inventory.filteredItems[item][1],
                                rowWidth + 20 - 4 - 2 * statDigits.getWidth() / 11,
                                itemPageTops[item] + (itemRowHeight / 2) - statDigits.getHeight() / 2 + 2,
                                true);
                    }

                    if (menuPhase == 1 && item == cursorRow) {
                        drawAnimation(graphics, 47, itemPageTops[item] + (itemRowHeight / 2));
                    }
                }

                if (hasScrollBar) {
                    drawScrollBar(graphics, rowWidth + 20 + 6, itemPageRowTops[0], visibleRows * (itemRowHeight + 2) - 2);
                }

                // 物品说明面板
                int descY = listHeight + 78 + 4;

                int[] descLineY = new int[3];
                for (byte line = 0; line < descLineY.length; line = (byte) (line + 1)) {
                    // Three description lines at descY + 18, + 34 and + 50, 16 px apart inside the
                    // 56 px panel.
                    descLineY[line] = descY + 18 + (line << 4);
                }

                // Undoes the list clip. Without it the description panel and its text would be cut
                // to the list rows.
                graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

                drawFilledFrame(graphics, panelBackground, backgroundB, 14, descY, listWidth, 56, 8285018);

                graphics.setColor(3550763);
                for (byte line = 0; line < descLineY.length; line = (byte) (line + 1)) {
                    graphics.drawLine(19, descLineY[line], listWidth + 19 - 10, descLineY[line]);
                }
                graphics.setColor(16777215);
                if (menuPhase == 1) {
                    short itemId = mapIdToIndex(game.inventory.filteredItems[cursorRow][0]);
                    // The description of the item under the cursor is wrapped to the panel width
                    // less 10 px.
                    String[] descLines = wrapMessage(
                            TextTable.descriptions[itemId],
                            listWidth - 10,
                            56,
                            0,
                            12,
                            18);

                    for (byte line = 0; line < descLines.length; line = (byte) (line + 1)) {
                        GraphicsUtil.drawText(graphics, descLines[line], 19, descLineY[line], 36);
                    }
                }
                return;

            case 4: // 任务列表
                drawScreen(graphics, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 13);
                int questListWidth = GameScreen.screenWidth - 24;
                // True when the reached entries, questProgress + 1, outnumber the questRows rows
                // shown. questProgress is -1 when no entry has been reached.
                boolean questScrollBar = (1 + questProgress) - questRows > 0;

                int[] lineY = new int[questRows];

                // Centers the detail panel, of size panelWidth by height, on the screen.
                int detailX = GameScreen.screenWidth / 2 - panelWidth / 2;
                int detailY = GameScreen.screenHeight / 2 - height / 2;
                for (byte entry = 0; entry < questRows; entry = (byte) (entry + 1)) {
                    // Row lines are drawn at y 75, 91, 107 and so on, 16 px apart, and do not move
                    // with scrolling.
                    lineY[entry] = 57 + 18 + (entry << 4);
                }

                int[] entryY = new int[1 + questProgress];
                for (byte entry = 0; entry <= questProgress; entry = (byte) (entry + 1)) {
                    // Shift binds looser than minus, so this is (entry - pageIndex) * 16 + 75. With
                    // pageIndex 2, entry 2 lands on the first row at y 75, and entries 0 and 1
                    // move above the clip.
                    entryY[entry] = 57 + 18 + (entry - pageIndex << 4);
                }
                drawFilledFrame(graphics, panelBackground, backgroundB, 12, 57, questListWidth, 215, 8285018);

                graphics.setColor(3550763);
                for (byte entry = 0; entry < questRows; entry = (byte) (entry + 1)) {
                    // Lines stop 12 px shorter when the scroll bar is shown.
                    graphics.drawLine(15, lineY[entry], questListWidth + 12 - 4 - (questScrollBar ? 12 : 0), lineY[entry]);
                }

                graphics.setColor(16777215);

                if (questProgress != -1) {
                    for (byte entry = 0; entry <= questProgress; entry = (byte) (entry + 1)) {

                        int clipX = 12;
                        int clipY = lineY[0] - 16;
                        int clipHeight = 16 * questRows;
                        // Clips entry text to the questRows rows starting 16 px above the first
                        // line, so scrolled entries outside the list are hidden.
                        graphics.setClip(clipX, clipY, questListWidth, clipHeight);

                        // 之前的条目都已完成，最后一条视进度而定
                        if (entry != questProgress) {
                            GraphicsUtil.drawText(graphics, (entry + 1) + "、" + keyValuePairs[entry][0] + "（已完成）", 35, entryY[entry], 36);
                        } else if (questProgress == keyValuePairs.length - 1 && game.flags[0] > 504) {
                            GraphicsUtil.drawText(graphics, (entry + 1) + "、" + keyValuePairs[entry][0] + "（已完成）", 35, entryY[entry], 36);
                        } else {
                            GraphicsUtil.drawText(graphics, (entry + 1) + "、" + keyValuePairs[entry][0], 35, entryY[entry], 36);
                        }

                        if (questCursor == entry) {
                            drawAnimation(graphics, 35, entryY[entry] - 6);
                        }
                    }
                    // Resets the clip so neither the detail panel nor the scroll bar is cut to the
                    // list rows.
                    graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

                    // In mode 1 the centered detail panel covers the list, and the method returns
                    // before the scroll bar is drawn.
                    if (questView == 1) {
                        drawFilledFrame(graphics, panelBackground, backgroundB, detailX, detailY, panelWidth, height, 3550763);

                        drawScrollableText(graphics, wrappedLines, detailX + 5, detailY + 5, panelWidth - 15, height - 15, panelWidth - 15, 12, 18, 16777215);
                        return;
                    }

                    if (questScrollBar) {
                        scrollPos = questCursor;
                        lastIndex = questProgress;
                        drawScrollBar(graphics, (questListWidth + 12) - 10, 62, 205);
                    }
                }

                return;

            case 5:
                paintMenu(graphics);
                return;

            case 6:
                drawDeathPopup(graphics);
                break;

            default:
                break;
        }

    }

    /**
     * Menu pages shown while play is paused; leaving through column 0's back key, system entry 0 or
     * page 6 clears GameScreen.paused. game is shared by all instances and must be set before any page
     * touches its inventory.
     */
    private byte sequenceIndex;
    private int[] equipRowY;
    private byte equipPhase;
    private int[] listRowY;
    private int[] listItemY;
    private int tabIndex;
    private short stepCount;
    private byte subState;
    private String[] textLines;

    /**
     * Runs once per input poll. pausePage picks the page: 0 is the five-column menu, 1 to 5 are
     * the pages reached from it, and 6 is a page left only with key 262144. Leaving pages 1 to 5
     * with key 262144 returns to page 0 with cursorColumn on that page's column, from page 1 on
     * column 0 through page 5 on column 4.
     */
    final void handlePauseInput() {
        switch (pausePage) {
            case 0:
                // secret key sequence: each press must match the next entry of keySequence
                if (GameScreen.checkKey(2)) {
                    // A wrong press drops progress to zero and is not counted as a new first
                    // press. Every entry of keySequence must be 1, 4 or 7, matching keys 2, 16 and
                    // 128. sequenceIndex never reaches the length, because it is reset right after
                    // applyCheatCode.
                    if (keySequence[sequenceIndex] != 1) {
                        sequenceIndex = 0;
                    } else {
                        sequenceIndex++;
                        if (sequenceIndex >= keySequence.length) {
                            applyCheatCode();
                            sequenceIndex = 0;
                        }
                    }
                } else if (GameScreen.checkKey(16)) {
                    if (keySequence[sequenceIndex] != 4) {
                        sequenceIndex = 0;
                    } else {
                        sequenceIndex++;
                        if (sequenceIndex >= keySequence.length) {
                            applyCheatCode();
                            sequenceIndex = 0;
                        }
                    }
                } else if (GameScreen.checkKey(128)) {
                    if (keySequence[sequenceIndex] == 7) {
                        sequenceIndex++;
                        if (sequenceIndex >= keySequence.length) {
                            applyCheatCode();
                            sequenceIndex = 0;
                        }
                    } else {
                        sequenceIndex = 0;
                    }
                }
                // The sequence above is tracked before this guard, so it still advances while
                // slidingOut or slidingIn is set, and all other input is discarded. A confirm press sets
                // slidingOut, so later presses on this page are dropped until it is cleared.
                if (this.slidingOut || this.slidingIn) {
                    GameScreen.clearInput();
                    return;
                }
                // Only the highlighted column sits at screenWidth - colWidth + the width of
                // frameCorner, and the others sit at + border. With screenWidth 240,
                // colWidth 100, border 16 and a 30 px image, the old column goes back to 156 and
                // the new one moves to 170. Resetting the old column before moving the cursor
                // keeps exactly one column highlighted; the cursor wraps between 0 and 4.
                if (GameScreen.checkKey(4) || GameScreen.checkKey(4096)) {
                    if (this.cursorColumn > 0) {
                        this.colX[this.cursorColumn] = GameScreen.screenWidth - this.colWidth + this.border;
                        this.cursorColumn--;
                        this.colX[this.cursorColumn] = GameScreen.screenWidth - this.colWidth + frameCorner.getWidth();
                    } else {
                        this.colX[this.cursorColumn] = GameScreen.screenWidth - this.colWidth + this.border;
                        this.cursorColumn = 4;
                        this.colX[this.cursorColumn] = GameScreen.screenWidth - this.colWidth + frameCorner.getWidth();
                    }
                    GameScreen.clearInput();
                } else if (GameScreen.checkKey(256) || GameScreen.checkKey(8192)) {
                    if (this.cursorColumn < 4) {
                        this.colX[this.cursorColumn] = GameScreen.screenWidth - this.colWidth + this.border;
                        this.cursorColumn++;
                        this.colX[this.cursorColumn] = GameScreen.screenWidth - this.colWidth + frameCorner.getWidth();
                    } else {
                        this.colX[this.cursorColumn] = GameScreen.screenWidth - this.colWidth + this.border;
                        this.cursorColumn = 0;
                        this.colX[this.cursorColumn] = GameScreen.screenWidth - this.colWidth + frameCorner.getWidth();
                    }
                    GameScreen.clearInput();
                } else if (GameScreen.checkKey(131072) || GameScreen.checkFire()) {
                    this.slidingOut = true;
                    GameScreen.clearInput();
                } else if (GameScreen.checkKey(262144)) {
                    this.cursorColumn = 0;
                    this.pausePage = 0;
                    GameScreen.paused = false;
                    GameScreen.clearInput();
                    SoundPlayer.playCurrent();
                }
                return;
            case 1:
                // Keys 2 and 8 step to the neighbouring page. The pages form a ring: status,
                // equip, item, help, system. Each jump returns at once, so the rest of this page
                // ignores the press.
                if (GameScreen.checkKey(2)) {
                    openSystemPage();
                    GameScreen.clearInput();
                    return;
                }
                if (GameScreen.checkKey(8)) {
                    openEquipPage();
                    GameScreen.clearInput();
                    return;
                }
                if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
                    this.counter = 0;
                    this.scrollPos = 0;
                    // heroIndex picks a party member and wraps within 0 to findFirstIncomplete()
                    // - 1.
                    if (--this.heroIndex < 0) {
                        this.heroIndex = (byte) (findFirstIncomplete() - 1);
                    }
                } else if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
                    this.counter = 0;
                    if (++this.heroIndex == findFirstIncomplete()) {
                        this.heroIndex = 0;
                    }
                } else if (GameScreen.checkKey(262144)) {
                    this.counter = 0;
                    this.heroIndex = 0;
                    openPauseMenu();
                    this.cursorColumn = 0;
                    this.pausePage = 0;
                    GameScreen.clearInput();
                }
                return;
            case 2:
                if (GameScreen.checkKey(2)) {
                    openStatusPage();
                    GameScreen.clearInput();
                    return;
                }
                if (GameScreen.checkKey(8)) {
                    openItemPage();
                    GameScreen.clearInput();
                    return;
                }
                if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
                    // With a single member there is nothing to switch to, and this return also
                    // skips the rest of the page for the frame.
                    if (findFirstIncomplete() == 1) {
                        return;
                    }
                    if (--this.heroIndex < 0) {
                        this.heroIndex = (byte) (findFirstIncomplete() - 1);
                    }
                    // A different member means a different list, so entry, phase, selection and
                    // scroll all start over.
                    this.equipEntry = 0;
                    this.equipPhase = 0;
                    this.equipRow = 0;
                    this.equipScroll = 0;
                    this.counter = 0;
                } else if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
                    if (findFirstIncomplete() == 1) {
                        return;
                    }
                    if (++this.heroIndex == findFirstIncomplete()) {
                        this.heroIndex = 0;
                    }
                    this.equipEntry = 0;
                    this.equipPhase = 0;
                    this.equipRow = 0;
                    this.equipScroll = 0;
                    this.counter = 0;
                }

                // equipPhase is the page phase. In phase 0, equipEntry picks one of seven entries. In
                // phase 1, equipRow is the selected row of the loaded list and equipScroll is its
                // first visible row.
                switch (this.equipPhase) {
                    case 0:
                        if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
                            if (--this.equipEntry < 0) {
                                this.equipEntry = 6;
                            }
                        } else if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
                            if (++this.equipEntry == 7) {
                                this.equipEntry = 0;
                            }
                            GameScreen.clearInput();
                        } else if (GameScreen.checkKey(65536) || GameScreen.checkKey(131072) || GameScreen.checkKey(32)) {
                            // Phase 1 is entered only when the current list has entries.
                            if (game.inventory.entries.length != 0) {
                                this.equipPhase = 1;
                            }
                        } else if (GameScreen.checkKey(262144)) {
                            this.equipPhase = 0;
                            this.equipEntry = 0;
                            this.heroIndex = 0;
                            openPauseMenu();
                            this.cursorColumn = 1;
                            this.pausePage = 0;
                            GameScreen.clearInput();
                        }
                        // the first four entries are equipment slots, the rest item categories
                        if (this.equipEntry < 4) {
                            // The list is reloaded on every pass through phase 0, including the
                            // frame that leaves the page, so phase 1 always sees the list for the
                            // current entry and member.
                            game.inventory.loadEquipmentList(this.equipEntry, this.heroIndex);
                            return;
                        }
                        // equipEntry 4 to 6 maps to item categories 0 to 2.
                        game.inventory.loadItemList(this.equipEntry - 4);
                        return;
                    case 1:
                        if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
                            // equipItemY holds each row's y position, and equipSlotY holds the y of
                            // each of the equipVisibleRows visible rows. equipItemY must be at least as
                            // long as items, and equipVisibleRows at least 1.
                            if (this.equipItemY.length != 0) {
                                // Moving above the top visible row scrolls up by one. From row 0
                                // the selection wraps to the last row and the scroll jumps to the
                                // last full window: 10 rows with 4 visible gives equipScroll 6,
                                // showing rows 6 to 9. With fewer rows than the window, the scroll
                                // is left as it is.
                                if (this.equipRow - 1 >= 0) {
                                    this.equipRow--;
                                    if (this.equipItemY[this.equipRow] < this.equipSlotY[0]) {
                                        this.equipScroll--;
                                    }
                                } else {
                                    this.equipRow = (short) (game.inventory.entries.length - 1);
                                    if (game.inventory.entries.length - this.equipVisibleRows > 0) {
                                        this.equipScroll = (short) (game.inventory.entries.length - this.equipVisibleRows);
                                    }
                                }
                                this.counter = this.equipRow;
                                GameScreen.clearInput();
                            }
                            return;
                        }
                        if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
                            if (this.equipItemY.length != 0) {
                                // Moving below the last visible row scrolls down by one. Past the
                                // last row, both the selection and the scroll return to the top.
                                if (this.equipRow + 1 < game.inventory.entries.length) {
                                    this.equipRow++;
                                    if (this.equipItemY[this.equipRow] > this.equipSlotY[this.equipVisibleRows - 1]) {
                                        this.equipScroll++;
                                    }
                                } else {
                                    this.equipRow = 0;
                                    this.equipScroll = 0;
                                }
                                this.counter = this.equipRow;
                                GameScreen.clearInput();
                            }
                            return;
                        }
                        if (GameScreen.checkKey(262144)) {
                            this.equipPhase = 0;
                            this.equipRow = 0;
                            this.equipScroll = 0;
                            this.counter = 0;
                            GameScreen.clearInput();
                            return;
                        }
                        // Only fire and key 131072 confirm here; phase 0 also accepts 65536 and
                        // 32.
                        if (!GameScreen.checkFire() && !GameScreen.checkKey(131072)) {
                            return;
                        }
                        // The item id is column 0 of the selected row. Equipment entries finish
                        // with tickAction on the member and item categories with recalcStats.
                        // Either way the page goes back to phase 0 with the selection cleared.
                        if (this.equipEntry < 4) {
                            game.inventory.useItem(game.inventory.entries[this.equipRow][0], this.heroIndex);
                            this.actors[this.heroIndex].refreshStats();
                        } else {
                            game.inventory.useItem(game.inventory.entries[this.equipRow][0], this.heroIndex);
                            this.actors[this.heroIndex].recalcStats();
                        }
                        this.equipPhase = 0;
                        this.equipRow = 0;
                        this.equipScroll = 0;
                        this.counter = 0;
                        return;
                    default:
                        return;
                }
            case 3:
                if (GameScreen.checkKey(2)) {
                    openEquipPage();
                    GameScreen.clearInput();
                } else if (GameScreen.checkKey(8)) {
                    openQuestPage();
                    GameScreen.clearInput();
                }

                // menuPhase 0 picks a tab of craftLabels, 1 moves through that tab's list, and 2
                // picks one of three options for the selected row.
                switch (this.menuPhase) {
                    case 0:
                        if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
                            if (--this.activeTab < 0) {
                                this.activeTab = (byte) (this.craftLabels.length - 1);
                            }
                            game.inventory.buildListing(this.activeTab);
                            return;
                        }
                        if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
                            if (++this.activeTab == this.craftLabels.length) {
                                this.activeTab = 0;
                            }
                            game.inventory.buildListing(this.activeTab);
                            return;
                        }
                        // Confirm or key 8192/256 enters the list only if the tab has entries.
                        if (GameScreen.checkFire() || GameScreen.checkKey(131072) || GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
                            if (game.inventory.filteredItems.length != 0) {
                                this.cursorRow = 0;
                                this.menuPhase = 1;
                            }
                            return;
                        }
                        if (GameScreen.checkKey(262144)) {
                            this.activeTab = 0;
                            openPauseMenu();
                            this.cursorColumn = 2;
                            this.pausePage = 0;
                            GameScreen.clearInput();
                        }
                        return;
                    case 1:
                        // Changing tab from inside the list drops back to phase 0 with cursor and
                        // scroll reset, since the new tab's list can differ in length.
                        if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
                            if (--this.activeTab < 0) {
                                this.activeTab = (byte) (this.craftLabels.length - 1);
                            }
                            this.menuPhase = 0;
                            this.cursorRow = 0;
                            this.listScroll = 0;
                            game.inventory.buildListing(this.activeTab);
                        } else if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
                            if (++this.activeTab == this.craftLabels.length) {
                                this.activeTab = 0;
                            }
                            this.menuPhase = 0;
                            this.cursorRow = 0;
                            this.listScroll = 0;
                            game.inventory.buildListing(this.activeTab);
                        }
                        // This uses the same window logic as the equip list, with itemPageTops as row
                        // positions and itemPageRowTops as the visibleRows window. Wrapping up from row 0
                        // shows the last full window; for example, 12 rows with 5 visible gives
                        // listScroll 7.
                        if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
                            if (this.cursorRow + 1 < this.listCount) {
                                this.cursorRow++;
                                if (this.itemPageTops[this.cursorRow] > this.itemPageRowTops[this.visibleRows - 1]) {
                                    this.listScroll++;
                                }
                            } else {
                                this.cursorRow = 0;
                                this.listScroll = 0;
                            }
                            return;
                        }
                        if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
                            if (this.cursorRow - 1 >= 0) {
                                this.cursorRow--;
                                if (this.itemPageTops[this.cursorRow] < this.itemPageRowTops[0]) {
                                    this.listScroll--;
                                }
                            } else {
                                this.cursorRow = this.listCount - 1;
                                if (this.listCount - this.visibleRows > 0) {
                                    this.listScroll = this.listCount - this.visibleRows;
                                }
                            }
                            return;
                        }
                        if (GameScreen.checkKey(262144)) {
                            this.activeTab = 0;
                            this.listScroll = 0;
                            openPauseMenu();
                            this.cursorColumn = 2;
                            this.pausePage = 0;
                            GameScreen.clearInput();
                            return;
                        }
                        // Only tab 1 has the option step.
                        if ((GameScreen.checkKey(131072) || GameScreen.checkKey(65536) || GameScreen.checkKey(32)) && this.activeTab == 1) {
                            this.menuPhase = 2;
                        }
                        return;
                    case 2:
                        if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
                            if (--this.detailIndex < 0) {
                                this.detailIndex = 2;
                            }
                            return;
                        }
                        if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
                            if (++this.detailIndex == 3) {
                                this.detailIndex = 0;
                            }
                            return;
                        }
                        if (GameScreen.checkKey(262144)) {
                            this.menuPhase = 1;
                            this.detailIndex = 0;
                            return;
                        }
                        if (GameScreen.checkKey(131072) || GameScreen.checkKey(65536) || GameScreen.checkKey(32)) {
                            // The option applies to the row under cursorRow. The page stays in
                            // phase 2, so another option can be applied.
                            game.inventory.equipToSlot(game.inventory.filteredItems[this.cursorRow][0], this.detailIndex);
                            GameScreen.clearInput();
                        }
                        return;
                    default:
                        return;
                }
            case 4:
                if (GameScreen.checkKey(2)) {
                    openItemPage();
                    GameScreen.clearInput();
                } else if (GameScreen.checkKey(8)) {
                    openSystemPage();
                    GameScreen.clearInput();
                }

                // questView 0 lists the entries of keyValuePairs, and 1 shows the wrapped text of
                // one entry until back, fire or key 131072.
                if (this.questView == 0) {
                    if (GameScreen.checkKey(262144)) {
                        openPauseMenu();
                        this.cursorColumn = 3;
                        this.pausePage = 0;
                        GameScreen.clearInput();
                        return;
                    }
                    if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
                        // questCursor runs from 0 to questProgress inclusive, and pageIndex is
                        // the first of questRows visible entries. With questRows 4, moving
                        // from index 3 to 4 scrolls pageIndex from 0 to 1. Wrapping past the end
                        // returns to index 0 and page 0.
                        this.questCursor++;
                        if (this.questCursor > questProgress) {
                            this.questCursor = 0;
                            this.pageIndex = 0;
                        } else if (this.questCursor - this.pageIndex >= this.questRows) {
                            this.pageIndex++;
                        }
                        return;
                    }
                    if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
                        this.questCursor--;
                        // Wrapping up from 0 selects the last entry and scrolls so that it is the
                        // bottom row. questProgress 9 with questRows 4 gives pageIndex 6,
                        // showing 6 to 9. A list shorter than the window keeps its pageIndex.
                        if (this.questCursor < 0) {
                            this.questCursor = questProgress;
                            if (questProgress >= this.questRows) {
                                this.pageIndex = (byte) (questProgress + 1 - this.questRows);
                            }
                        } else if (this.questCursor - this.pageIndex < 0) {
                            this.pageIndex--;
                        }
                        return;
                    }
                    if (GameScreen.checkFire() || GameScreen.checkKey(131072)) {
                        // The text area is the panel less 10 px each way, rounded down to
                        // multiples of 12 and 18, the values passed as the last two arguments. A
                        // 200 x 150 panel gives 180 x 126.
                        this.wrappedLines = wrapMessage(this.keyValuePairs[this.questCursor][1], (this.panelWidth - 10) / 12 * 12,
                                (this.height - 10) / 18 * 18, 0, 12, 18);
                        this.scrollPos = 0;
                        this.questView = 1;
                    }
                } else if (this.questView == 1 && (GameScreen.checkKey(262144) || GameScreen.checkFire() || GameScreen.checkKey(131072))) {
                    this.questView = 0;
                    GameScreen.clearInput();
                }
                return;
            case 5:
                // subPage 0 is the system menu, and 1 is the sub-page for menuIndex 1 to 4. While
                // dialogText is set by entry 5, navigation is blocked and only confirm and key
                // 262144 act, on the dialog.
                switch (subPage) {
                    case 0:
                        if (GameScreen.checkKey(2)) {
                            if (this.dialogText != null) {
                                return;
                            }
                            openQuestPage();
                        } else if (GameScreen.checkKey(8)) {
                            if (this.dialogText != null) {
                                return;
                            }
                            openStatusPage();
                        } else if (GameScreen.checkKey(4) || GameScreen.checkKey(4096)) {
                            if (this.dialogText != null) {
                                return;
                            }
                            if (this.menuIndex > 0) {
                                this.menuIndex--;
                            } else {
                                this.menuIndex = (byte) (this.menuLabels.length - 1);
                            }
                            // the entry at index 2 is skipped while no save exists
                            if (!GameScreen.anySaveExists() && this.menuIndex == 2) {
                                this.menuIndex--;
                            }
                            GameScreen.clearInput();
                            return;
                        } else if (GameScreen.checkKey(256) || GameScreen.checkKey(8192)) {
                            if (this.dialogText != null) {
                                return;
                            }
                            if (this.menuIndex < this.menuLabels.length - 1) {
                                this.menuIndex++;
                            } else {
                                this.menuIndex = 0;
                            }
                            if (!GameScreen.anySaveExists() && this.menuIndex == 2) {
                                this.menuIndex++;
                            }
                            GameScreen.clearInput();
                            return;
                        } else if (GameScreen.checkKey(131072) || GameScreen.checkFire()) {
                            // Confirming the dialog leaves the menu. Menu state is reset, and
                            // GameScreen moves to state 7 with its counter at 0 before
                            // startIntro(5).
                            if (this.dialogText != null) {
                                this.dialogText = null;
                                this.menuIndex = 0;
                                this.subPage = 0;
                                this.cursorColumn = 0;
                                this.menuIndex = 0;
                                this.cursorIndex = 0;
                                GameScreen.setState((byte) 7);
                                GameScreen.loadStep = 0;
                                startIntro((byte) 5);
                                return;
                            }
                            if (this.menuIndex == 5) {
                                this.dialogText = "\u662f\u5426\u653e\u5f03\u6e38\u620f\uff1f";
                                return;
                            }
                            // Entries 1 to 4 open their sub-page. Entry 4 also lays out text page
                            // 1 and sets confirmPending, and entry 3 calls updateToggle.
                            if (this.menuIndex != 0) {
                                if (this.menuIndex == 4) {
                                    this.confirmPending = true;
                                    layoutPageText((byte) 1);
                                    this.menuSelection = 0;
                                    this.subPage = 1;
                                    return;
                                }
                                if (this.menuIndex == 3) {
                                    this.subPage = 1;
                                    updateToggle();
                                    return;
                                }
                                if (this.menuIndex == 2) {
                                    this.subPage = 1;
                                    this.counter = 0;
                                    return;
                                }
                                this.counter = 0;
                                this.subPage = 1;
                                return;
                            }
                            // Entry 0 resumes play the same way key 262144 does on page 0.
                            this.cursorColumn = 0;
                            this.pausePage = 0;
                            this.menuIndex = 0;
                            GameScreen.paused = false;
                            if (this.exitConfirmed) {
                                this.exitConfirmed = false;
                            }
                            SoundPlayer.playCurrent();
                        } else if (GameScreen.checkKey(262144)) {
                            if (this.dialogText != null) {
                                this.dialogText = null;
                                return;
                            }
                            // Back normally returns to page 0 on column 4. If exitConfirmed is
                            // set, the assignments that follow override this and resume play
                            // instead, so this order must stay.
                            openPauseMenu();
                            this.cursorColumn = 4;
                            this.pausePage = 0;
                            if (this.exitConfirmed) {
                                this.exitConfirmed = false;
                                GameScreen.paused = false;
                                this.cursorColumn = 0;
                                this.pausePage = 0;
                                this.menuIndex = 0;
                                SoundPlayer.playCurrent();
                            }
                        } else {
                            return;
                        }
                        GameScreen.clearInput();
                        return;
                    case 1:
                        // Sub-pages 1 and 2 scroll their text through updateStartConfirm, and back
                        // returns to the menu with the text at its first page. Only sub-page 1
                        // first closes an open dialog.
                        switch (menuIndex) {
                            case 1:
                                updateStartConfirm((byte) 0);
                                if (GameScreen.checkKey(262144)) {
                                    if (this.dialogText != null) {
                                        this.dialogText = null;
                                        GameScreen.clearInput();
                                        return;
                                    }
                                    this.subPage = 0;
                                    this.menuSelection = 0;
                                    this.pageIndex = 0;
                                    GameScreen.clearInput();
                                }
                                return;
                            case 2:
                                updateStartConfirm((byte) 1);
                                if (GameScreen.checkKey(262144)) {
                                    this.subPage = 0;
                                    this.menuSelection = 0;
                                    this.pageIndex = 0;
                                    GameScreen.clearInput();
                                }
                                return;
                            case 3:
                                updateSoundSetting();
                                return;
                            case 4:
                                handleMenuInput();
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            case 6:
                // Page 6 reacts only to key 262144, which resumes play without moving
                // cursorColumn.
                if (GameScreen.checkKey(262144)) {
                    GameScreen.paused = false;
                    this.pausePage = 0;
                    GameScreen.clearInput();
                }
                return;
            default:
                return;
        }
    }

    public final void drawBackKey(Graphics graphics) {
        drawCornerImage(graphics, backgroundImage3.getWidth(), 0, false, backgroundImage3);
        GraphicsUtil.drawRegionClipped(graphics, backgroundImage3, 0, 0, backgroundImage3.getWidth(), backgroundImage3.getHeight(), GameScreen.screenWidth, GameScreen.screenHeight, 2, 40);
        // Resets the clip to the whole screen, so the image that follows is limited only by the
        // screen.
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        // Centred across twice the background width: a 120 x 160 background with a 100 x 40 title
        // gives x 70, y 60.
        drawCornerImage(graphics, (backgroundImage3.getWidth() * 2 - okKeyImage.getWidth()) / 2, backgroundImage3.getHeight() / 2 - okKeyImage.getHeight() / 2, false, backKeyImage);
    }

    /**
     * Like drawBackKey, but the background is drawn at x 0 instead of at its own width, the region
     * is limited to the background's width, and true is passed to drawImage.
     */
    private void drawOkKey(Graphics graphics) {
        drawCornerImage(graphics, 0, 0, true, backgroundImage3);
        GraphicsUtil.drawRegionClipped(graphics, backgroundImage3, 0, 0, backgroundImage3.getWidth(), backgroundImage3.getHeight(), backgroundImage3.getWidth(), GameScreen.screenHeight, 2, 36);
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        drawCornerImage(graphics, (backgroundImage3.getWidth() * 2 - okKeyImage.getWidth()) / 2, backgroundImage3.getHeight() / 2 - okKeyImage.getHeight() / 2, true, okKeyImage);
    }

   Image imgB = null;
   private Image imgA = null;
   private Image imgD = null;
   private Image imgE = null;
   private Image imgC = null;
   static Image imgF = null;
   private Image imgG = null;
   Image imgH = null;
   byte menuState = 0;
   private int[] colX = new int[5];
   private int[] colY = new int[5];
   boolean slidingIn = false;
   private boolean slidingOut = false;
   private int colWidth;
   private int border = 16;
   private boolean shiftedLeft;
   private int colIndex;
   private int[] data;
   private byte currentButton;
   private int cardID;

   public final void drawScreen(Graphics g, boolean flipped) {
      if (!flipped) {
         drawCornerImage(g, this.imgA.getWidth(), 0, false, this.imgA);
         GraphicsUtil.drawRegionClipped(
            g, this.imgA, 0, 0, this.imgA.getWidth(), this.imgA.getHeight(), GameScreen.screenWidth, GameScreen.screenHeight, 2, 40
         );
         g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
         drawCornerImage(
            g,
            ((this.imgA.getWidth() << 1) - this.imgD.getWidth()) / 2,
            this.imgA.getHeight() / 2 - this.imgD.getHeight() / 2,
            false,
            this.imgE
         );
         return;
      }
      drawCornerImage(g, 0, 0, true, this.imgA);
      GraphicsUtil.drawRegionClipped(
         g, this.imgA, 0, 0, this.imgA.getWidth(), this.imgA.getHeight(), this.imgA.getWidth(), GameScreen.screenHeight, 2, 36
      );
      g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      drawCornerImage(
         g,
         ((this.imgA.getWidth() << 1) - this.imgD.getWidth()) / 2,
         this.imgA.getHeight() / 2 - this.imgD.getHeight() / 2,
         true,
         this.imgE
      );
   }

   public final void openPauseMenu() {
      this.slidingIn = true;

      // Columns start off the right edge, each 15 px farther out, on rows 97, 127, 157, 187 and
      // 217.
      for (byte i = 0; i < 5; i++) {
         this.colX[i] = GameScreen.screenWidth + i * 15;
         this.colY[i] = 97 + i * 30;
      }

      SoundPlayer.stopAll();
      // For example, an imgA 50 px wide gives a column width of 97.
      this.colWidth = (this.imgA.getWidth() << 1) - 3;
   }

   // Slides the columns in while opening, and out again once a column has been chosen.
   public final void update() {
      if (this.slidingIn) {
         for (byte i = 0; i < 5; i++) {
            // Columns move 40 px per frame and snap to their rest position once within 40 px, so
            // they never pass it.
            if (this.colX[i] > GameScreen.screenWidth - this.colWidth + this.border + 40) {
               this.colX[i] = this.colX[i] - 40;
            } else {
               if (this.cursorColumn != i) {
                  this.colX[i] = GameScreen.screenWidth - this.colWidth + this.border;
                  continue;
               }

               // The chosen column rests at imgB's width instead of the border.
               if (this.colX[i] > GameScreen.screenWidth - this.colWidth + this.imgB.getWidth() + 40) {
                  this.colX[i] = this.colX[i] - 40;
                  continue;
               }

               this.colX[i] = GameScreen.screenWidth - this.colWidth + this.imgB.getWidth();
            }
         }

         // Column 4 starts farthest right and settles last, so the opening ends once it reaches
         // its rest position, which is farther right when it is the chosen column.
         if (this.cursorColumn != 4) {
            if (this.colX[4] <= GameScreen.screenWidth - this.colWidth + this.border) {
               this.slidingIn = false;
            }
         } else if (this.colX[4] <= GameScreen.screenWidth - this.colWidth + this.imgB.getWidth()) {
            this.slidingIn = false;
         }
      }

      if (this.slidingOut) {
         for (byte i = 0; i < 5; i++) {
            if (this.cursorColumn != i) {
               // Unchosen columns move right at 10 px per step of distance from the chosen one, so
               // a column two away moves 20 px a frame and the neighbours are slowest.
               this.colX[i] = this.colX[i] + FixedMath.abs(this.cursorColumn - i) * 40 / 4;
            }
         }

         // The exit ends once a neighbour of the chosen column is off screen, since neighbours are
         // the slowest to leave; column 0 has only column 1 as a neighbour.
         if (this.cursorColumn == 4) {
            if (this.colX[3] >= GameScreen.screenWidth) {
               this.slidingOut = false;
               // pausePage is always cursorColumn + 1, in the range 1 to 5; state 1 starts no action
               // here.
               this.pausePage = (byte)(this.cursorColumn + 1);
               if (this.pausePage == 2) {
                  this.openEquipPage();
               }

               if (this.pausePage == 3) {
                  this.openItemPage();
               }

               if (this.pausePage == 5) {
                  this.openSystemPage();
               }

               if (this.pausePage == 4) {
                  this.openQuestPage();
                  return;
               }
            }
         } else if (this.cursorColumn == 0) {
            if (this.colX[1] >= GameScreen.screenWidth) {
               this.slidingOut = false;
               this.pausePage = (byte)(this.cursorColumn + 1);
               if (this.pausePage == 2) {
                  this.openEquipPage();
               }

               if (this.pausePage == 3) {
                  this.openItemPage();
               }

               if (this.pausePage == 5) {
                  this.openSystemPage();
               }

               if (this.pausePage == 4) {
                  this.openQuestPage();
                  return;
               }
            }
         } else if (this.colX[this.cursorColumn - 1] >= GameScreen.screenWidth) {
            this.slidingOut = false;
            this.pausePage = (byte)(this.cursorColumn + 1);
            if (this.pausePage == 2) {
               this.openEquipPage();
            }

            if (this.pausePage == 3) {
               this.openItemPage();
            }

            if (this.pausePage == 5) {
               this.openSystemPage();
            }

            if (this.pausePage == 4) {
               this.openQuestPage();
            }
         }
      }
   }

   // Draws the image, shifting it left every few frames to make it shake.
   public final void drawAnimation(Graphics g, int x, int y) {
      if (this.shiftedLeft) {
         // Anchor 10 is RIGHT | VCENTER, so x is the image's right edge.
         g.drawImage(this.imgH, x - 3, y, 10);
      } else {
         g.drawImage(this.imgH, x, y, 10);
      }

      this.counter++;
      // The flag flips every fifth frame, so the image stays on each offset for 5 frames.
      if (this.counter > 4) {
         this.counter = 0;
         this.shiftedLeft = !this.shiftedLeft;
      }
   }

   private static void applyCheatCode() {
      game.inventory.addItems(2036, 1);
      game.inventory.addItems(2073, 1);
      game.inventory.addItems(2107, 1);
      game.inventory.addItems(2138, 1);
      game.inventory.addItems(3060, 2);
      game.inventory.addItems(3061, 2);
      game.inventory.addItems(3062, 2);
   }

   private void openStatusPage() {
      this.scrollPos = 0;
      this.cursorColumn = 0;
      // State 1 matches column 0, following pausePage = cursorColumn + 1.
      this.pausePage = 1;
      this.heroIndex = 0;
      this.counter = 0;
   }

    private void openEquipPage() {
        this.equipRow = 0;
        this.equipPhase = 0;
        this.equipEntry = 0;
        this.heroIndex = 0;
        this.cursorColumn = 1;
        this.pausePage = 2;
        this.scrollPos = 0;
        this.counter = 0;
        game.catalog.loadEquipmentList(0, 0);
    }

    private void openItemPage() {
        this.activeTab = 0;
        this.listScroll = 0;
        this.cursorColumn = 2;
        this.pausePage = 3;
        this.scrollPos = 0;
        this.cursorRow = 0;
        this.menuPhase = 0;
        game.inventory.buildListing(0);
        this.detailIndex = 0;
    }

    private void openQuestPage() {
        this.cursorColumn = 3;
        this.pausePage = 0;
        this.pausePage = 4;
        this.scrollPos = 0;
        this.counter = 0;
        this.questView = 0;
        this.pageIndex = 0;
        this.questCursor = 0;
    }

    private void paintMenu(Graphics graphics) {
        drawScreen(graphics, 0, 0, (byte) 14);
        int[] rowY = new int[this.menuLabels.length];
        // The byte counter limits menuLabels to 127 entries, since a longer array would wrap the
        // counter. Rows are 20 px apart from y 56, so row 0 sits at 56 and row 2 at 96.
        for (byte i = 0; i < this.menuLabels.length; i = (byte) (i + 1)) {
            rowY[i] = 56 + i * 20;
        }
        graphics.setColor(16777215);
        for (byte i = 0; i < this.menuLabels.length; i = (byte) (i + 1)) {
            if (this.menuIndex == i) {
                drawFilledFrame(graphics, this.selectedTabBackground, this.arrowImage, 12, rowY[i], 100, 16, 16768665);
                graphics.setColor(0);
                GraphicsUtil.drawText(graphics, this.menuLabels[i], 63, rowY[i] + 8 + 1, 3);
                drawAnimation(graphics, 22, rowY[i] + 8 + 1);
            } else {
                drawFilledFrame(graphics, this.buttonImage, this.buttonMask, 12, rowY[i], 100, 16, 0);
                // Entry 2 is greyed only while unselected and no save exists; it stays drawable
                // when highlighted.
                if (!GameScreen.anySaveExists() && i == 2) {
                    graphics.setColor(128, 128, 128);
                } else {
                    graphics.setColor(16777215);
                }
                GraphicsUtil.drawText(graphics, this.menuLabels[i], 63, rowY[i] + 8 + 1, 3);
            }
        }

        // Items 1 and 2 open the same side panel, and 3 opens the sound panel at row 3's height.
        if (this.subPage == 1) {
            switch (this.menuIndex) {
            case 1:
                drawSaveList(graphics, 118, rowY[0] - 2, 109, (byte) 3);
                break;
            case 2:
                drawSaveList(graphics, 118, rowY[0] - 2, 109, (byte) 3);
                break;
            case 3:
                drawSoundOptions(graphics, 118, rowY[3], 109, 70);
                break;
            case 4:
                drawMainMenu(graphics);
                break;
            }
        }

        graphics.setColor(16768665);
        // The play-time label sits at the top of the bottom image's band, with the time 14 px
        // below it.
        GraphicsUtil.drawText(graphics, "\u603b\u6e38\u620f\u65f6\u95f4", GameScreen.screenWidth / 2, GameScreen.screenHeight - this.backgroundImage3.getHeight(), 17);
        drawPlayTime(graphics, GameScreen.playTime, GameScreen.screenWidth / 2, GameScreen.screenHeight - this.backgroundImage3.getHeight() + 14, 17);
        if (this.dialogText != null) {
            drawMessageBox(graphics, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 200, 25);
        }
    }

    public final void openSystemPage() {
        this.scrollPos = 0;
        this.counter = 0;
        this.cursorColumn = 4;
        this.pausePage = 5;
        this.menuIndex = 0;
        this.subPage = 0;
        this.menuSelection = 0;
        this.pageIndex = 0;
        SoundPlayer.stopAll();
    }

    /**
     * Syncs the highlight with the current setting: 0 when sound is on, 1 when it is off.
     */
    private void updateToggle() {
        if (GameScreen.soundOn) {
            this.menuSelection = 0;
        } else {
            this.menuSelection = 1;
        }
    }

    private void drawSoundOptions(Graphics g, int x, int y, int width, int height) {
        int[] steps = new int[10];
        int[] slotX = new int[10];
        int[] optionY = new int[2];
        // The two option rows sit 26 and 46 px below the panel top, under the divider at 16, and
        // both fit inside the 70 px panel.
        optionY[0] = y + 16 + 10;
        optionY[1] = optionY[0] + 20;
        // steps[0] stays 0, and slots 1 to 9 hold 2 to 10.
        for (byte slot = 1; slot < 10; slot = (byte) (slot + 1)) {
            steps[slot] = 1 + slot;
        }
        for (byte slot = 9; slot >= 0; slot = (byte) (slot - 1)) {
            // Slots step 4 px leftward from the right edge, so slot 9 is at x+104 and slot 0 is at
            // x+68.
            slotX[slot] = x + 109 - 1 - 4 * (10 - slot);
        }

        drawFilledFrame(g, this.panelBackground, this.backgroundB, x, y, 109, 70, 0x7E6B5A);
        g.setColor(0x362E2B);
        g.drawLine(x + 1, y + 16, x + 109 - 2, y + 16);
        g.setColor(0);
        GraphicsUtil.drawText(g, "\u58f0\u97f3", x + 54, y + 2, 17);

        for (byte i = 0; i < 2; i = (byte) (i + 1)) {
            if (this.menuSelection == i) {
                drawFilledFrame(g, this.selectedTabBackground, this.arrowImage, x + 6, optionY[i], 97, 16, 16768665);
                g.setColor(0);
                GraphicsUtil.drawText(g, this.soundLabels[i], x + 54, optionY[i] + 1, 17);
                drawAnimation(g, x + 10, optionY[i] + 8);
            } else {
                drawFilledFrame(g, this.buttonImage, this.buttonMask, x + 6, optionY[i], 97, 16, 0);
                g.setColor(0xFFFFFF);
                GraphicsUtil.drawText(g, this.soundLabels[i], x + 54, optionY[i] + 1, 17);
            }
        }
    }

    /**
     * Selection 0 means sound on and 1 means off, the same mapping updateToggle uses. Outside
     * state 11, choosing closes the panel by resetting subPage; in state 11 only the flag
     * changes.
     */
    final void updateSoundSetting() {
        if (GameScreen.checkKey(4) || GameScreen.checkKey(4096)) {
            // Up and down wrap within the two options, so stepping up from 0 gives 1 and stepping
            // down from 1 gives 0.
            this.menuSelection--;
            if (this.menuSelection < 0) {
                this.menuSelection = 1;
            }
            GameScreen.clearInput();
        } else if (GameScreen.checkKey(256) || GameScreen.checkKey(8192)) {
            this.menuSelection++;
            if (this.menuSelection > 1) {
                this.menuSelection = 0;
            }
            GameScreen.clearInput();
        } else if (GameScreen.checkKey(131072) || GameScreen.checkFire()) {
            if (this.menuSelection == 0) {
                GameScreen.soundOn = true;
                if (GameScreen.getState() != 11) {
                    this.subPage = 0;
                    return;
                }
                return;
            }
            GameScreen.soundOn = false;
            if (GameScreen.getState() != 11) {
                this.subPage = 0;
            }
            SoundPlayer.stopAll();
        } else if (GameScreen.checkKey(262144)) {
            if (GameScreen.getState() == 11) {
                GameScreen.setState((byte) 7);
            } else {
                this.subPage = 0;
            }
            this.menuSelection = 0;
        }
    }

    // Ids are grouped by thousands: 1000s, 2000s and 3000s each index their own table.
    public static short mapIdToIndex(int id) {
        // For example, id 2005 maps to 5 when DataTables.count exceeds 5. Ids outside 1000 to
        // 3999, or past a table's count, give -1.
        if (id < 2000 && id >= 1000) {
            if (id - 1000 < TextTable.count) {
                return (short) (id - 1000);
            }
            return -1;
        } else if (id < 3000 && id >= 2000) {
            if (id - 2000 < DataTables.count) {
                return (short) (id - 2000);
            }
            return -1;
        } else if (id < 4000 && id >= 3000) {
            if (id - 3000 < ArmorData.count) {
                return (short) (id - 3000);
            }
            return -1;
        } else {
            return -1;
        }
    }

	Image panelEdgeImage = null;
	Image panelCornerImage = null;
	private Image logoImage = null;
	private Image[] menuImages = null;
	private Image frameImage = null;
	private Image separatorImage = null;
	private Image armorIcons = null;
	static Image commonImage = null;
	private Image scrollImage = null;
	private String[] helpTitles = { "\u6e38\u620f\u7b80\u4ecb", "\u6e38\u620f\u89c4\u5219", "\u64cd\u4f5c\u8bf4\u660e" };
	private byte helpPage;
	private int[] layoutValues;
	private byte iconSheet;
	private int rowCount;
	private int firstRow;
	private byte step;
	private byte page;
	private String[] lines;
	byte state;
	private short shopId;
	private byte shopOption;
	private String[] options;
	// Items offered for sale: { item id, owned count }.
	private short[][] sellItems;
	private int[] rowY;
	private int selectedRow;
	private int totalPrice;
	private byte sellDivisor = 4;
	private boolean selling;
	// 0 = buy, 1 = sell.
	private byte menuChoice;
	private String prompt;
	private short cursor;
	private static int lineHeight = 22;
	private short itemTotal;
	private int[] columns;
	private int scrollPosition;
	private int scrollMax;
	private static short maxValue = 100;

	/**
	 * Draws the current state and, in the same call, handles its keys. States 2 and 5 handle keys
	 * inline below.
	 */
	public final void render(Graphics graphics) {
		switch (state) {
		case 0:
			drawMain(graphics);
			updateInn();
			return;
		case 2: {
			drawScreen(graphics, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 17);
			int listWidth = GameScreen.screenWidth - 28;
			this.visibleRows = 7;
			this.rowY = new int[this.visibleRows];
			int rowHeight;
			// rowHeight is the icon height plus 2, and each row takes rowHeight + 2 including the
			// gap. For a 20 px icon, rowHeight is 22 and listHeight is 24 * 7 - 2 + 12 = 178.
			int listHeight = ((rowHeight = this.itemIcons[this.iconSheet].getHeight() + 2) + 2) * this.visibleRows - 2 + 12;
			if (!this.selling) {
				// Only buy mode recomputes rowCount, as weapons followed by armour. In sell mode
				// rowCount must already equal sellItems.length, because itemY is sized from it but
				// indexed by sellItems rows.
				this.rowCount = game.inventory.shopItems[this.shopId][0].length + game.inventory.shopItems[this.shopId][1].length;
			}
			int hasScrollBar = this.rowCount > this.visibleRows ? 1 : 0;
			for (byte row = 0; row < this.visibleRows; row++) {
				// These are the fixed slot positions, starting at 59 with rowHeight + 2 between
				// them. With rowHeight 22, that gives 59, 83, 107 and so on.
				this.rowY[row] = 59 + (rowHeight + 2) * row;
			}
			this.itemY = new int[this.rowCount];
			for (short index = 0; index < this.rowCount; index++) {
				// itemY is each item's on-screen y after scrolling, and rows above firstRow land
				// above rowY[0] and are cut off by the clip. With rowHeight 22 and firstRow 2,
				// item 2 sits at 59 and item 0 at 59 - 48 = 11.
				this.itemY[index] = this.rowY[0] + (rowHeight + 2) * (index - this.firstRow);
			}
			int rowWidth = listWidth - 12;
			// With more rows than fit, the rows narrow from listWidth - 12 to listWidth - 22 to
			// leave room for the scroll bar. The bar is drawn at the right of them.
			if (hasScrollBar != 0) {
				this.scrollPos = this.selectedRow;
				this.lastIndex = this.rowCount - 1;
				rowWidth = listWidth - 6 - 16;
			}
			drawFilledFrame(graphics, this.panelCornerImage, this.panelEdgeImage, 14, 53, listWidth, listHeight, 8285018);
			int[] columnX;
			(columnX = new int[6])[0] = 31;
			columnX[1] = 40;
			columnX[2] = 112;
			columnX[3] = columnX[2] + 10;
			columnX[4] = 162;
			// columnX[5] is the right end of the row width, so prices line up against it.
			columnX[5] = rowWidth + 20 - 1;
			graphics.setColor(5851455);
			for (byte row = 0; row < this.visibleRows; row++) {
				graphics.fillRect(20, this.rowY[row], rowWidth, rowHeight);
			}
			int infoTop = listHeight + 53 + 7;
			int[] infoLineY = new int[4];
			String[] infoLines = null;
			graphics.setColor(16777215);
			GraphicsUtil.drawText(graphics, "\u7269\u54c1", columnX[1], 53, 36);
			GraphicsUtil.drawText(graphics, "\u91d1\u94b1", columnX[5], 53, 40);
			if (this.selling) {
				GraphicsUtil.drawText(graphics, "\u51fa\u552e/\u73b0\u6709", columnX[3] + 15, 53, 33);
				// Sell mode draws only the visible window, from firstRow up to visibleRows rows or
				// the end of sellItems. Buy mode draws every row and relies on the clip alone.
				for (int row = this.firstRow; row < (this.firstRow + this.visibleRows < this.sellItems.length ? this.firstRow + this.visibleRows : this.sellItems.length); row++) {
					// Ids below 3000 are weapons, the rest armour.
					if (this.sellItems[row][0] < 3000) {
						// The clip confines drawing to the list rows, 240 px wide and visibleRows
						// rows tall. It is set again after each helper call so rows stay inside
						// the list whatever clip the helpers leave behind.
						graphics.setClip(0, this.rowY[0], 240, this.visibleRows * (rowHeight + 2));
						if (row == this.selectedRow) {
							graphics.setColor(16768665);
						} else {
							graphics.setColor(5851455);
						}
						graphics.fillRect(20, this.itemY[row], rowWidth, rowHeight);
						if (row == this.selectedRow) {
							graphics.setColor(0);
						} else {
							graphics.setColor(16777215);
						}
						short idx = mapIdToIndex((int) this.sellItems[row][0]);
						short icon = DataTables.icons[idx];
						// icon / 10 picks the itemIcons image and icon % 10 the cell, each cell a
						// quarter of an image wide; icon 12 draws cell 2 of image 1.
						GraphicsUtil.drawRegionClipped(graphics, this.itemIcons[icon / 10], icon % 10 * this.itemIcons[icon / 10].getWidth() / 4, 0,
								this.itemIcons[icon / 10].getWidth() / 4, this.itemIcons[icon / 10].getHeight(), columnX[0],
								this.itemY[row] + rowHeight / 2 + 1, 0, 3);
						graphics.setClip(0, this.rowY[0], 240, this.visibleRows * (rowHeight + 2));
						short nameIdx = mapIdToIndex((int) this.sellItems[row][0]);
						GraphicsUtil.drawText(graphics, DataTables.names[nameIdx], columnX[1], this.itemY[row] + rowHeight / 2 + 1, 6);
						graphics.drawImage(this.separatorImage, columnX[2], this.itemY[row] + rowHeight / 2, 6);
						if (row == this.selectedRow) {
							// The selected row shows the chosen quantity zero-padded to two digits
							// over the owned count, e.g. "x05/12". Other rows always show x01.
							GraphicsUtil.drawText(graphics,
									new StringBuffer().append("x").append(this.quantity < 10 ? "0" : "").append(this.quantity)
									.append("/").append(String.valueOf(this.sellItems[row][1])).toString(), columnX[3],
									this.itemY[row] + rowHeight / 2 + 1, 6);
							StringBuffer buffer;
							buffer = new StringBuffer();
							StringBuffer userLabel = new StringBuffer().append("\u4f7f\u7528\u8005\uff1a");
							short userIdx = mapIdToIndex((int) this.sellItems[row][0]);
							// DataTables.user gives an index into characterNames.
							buffer.append(userLabel.append(this.characterNames[DataTables.user[userIdx]]).append("\n").toString());
							StringBuffer hitLabel = new StringBuffer().append("\u547d\u4e2d\uff1a");
							short hitIdx = mapIdToIndex((int) this.sellItems[row][0]);
							buffer.append(hitLabel.append(DataTables.hit[hitIdx]).append(" ").toString());
							StringBuffer critLabel = new StringBuffer().append("\u66b4\u51fb\uff1a");
							short critIdx = mapIdToIndex((int) this.sellItems[row][0]);
							buffer.append(critLabel.append(DataTables.crit[critIdx]).append("%").append("\n").toString());
							StringBuffer cutLabel = new StringBuffer().append("\u5207\uff1a");
							short cutIdx = mapIdToIndex((int) this.sellItems[row][0]);
							buffer.append(cutLabel.append(DataTables.cut[cutIdx]).append(" ").toString());
							StringBuffer bluntLabel = new StringBuffer().append("\u649e\uff1a");
							short bluntIdx = mapIdToIndex((int) this.sellItems[row][0]);
							buffer.append(bluntLabel.append(DataTables.blunt[bluntIdx]).append(" ").toString());
							StringBuffer fireLabel = new StringBuffer().append("\u706b\uff1a");
							short fireIdx = mapIdToIndex((int) this.sellItems[row][0]);
							buffer.append(fireLabel.append(DataTables.fire[fireIdx]).append("\n").toString());
							StringBuffer iceLabel = new StringBuffer().append("\u51b0\uff1a");
							short iceIdx = mapIdToIndex((int) this.sellItems[row][0]);
							buffer.append(iceLabel.append(DataTables.ice[iceIdx]).append(" ").toString());
							StringBuffer windLabel = new StringBuffer().append("\u98ce\uff1a");
							short windIdx = mapIdToIndex((int) this.sellItems[row][0]);
							buffer.append(windLabel.append(DataTables.wind[windIdx]).append(" ").toString());
							StringBuffer earthLabel = new StringBuffer().append("\u571f\uff1a");
							short earthIdx = mapIdToIndex((int) this.sellItems[row][0]);
							buffer.append(earthLabel.append(DataTables.earth[earthIdx]).append("\n").toString());
							// infoLines is drawn on the four fixed rules of the info panel,
							// indexed through infoLineY[4], so wrapMessage must return at most four
							// lines. Every third stat ends with "\n" to break the lines.
							infoLines = wrapMessage(buffer.toString(), listWidth - 12, 72, 0, 12, 18);
						} else {
							GraphicsUtil.drawText(graphics,
									new StringBuffer().append("x01/").append(String.valueOf(this.sellItems[row][1]))
									.toString(), columnX[3], this.itemY[row] + rowHeight / 2 + 1, 6);
						}
						GraphicsUtil.drawRegionClipped(graphics, this.separatorImage, 0, 0, this.separatorImage.getWidth(), this.separatorImage.getHeight(), columnX[4],
								this.itemY[row] + rowHeight / 2, 2, 6);
						graphics.setClip(0, this.rowY[0], 240, this.visibleRows * (rowHeight + 2));
						short priceIdx = mapIdToIndex((int) this.sellItems[row][0]);
						// The sale price divides before multiplying, so the remainder is lost per
						// unit. With price 151, sellDivisor 2 and quantity 3, that gives 75 * 3 =
						// 225. sellDivisor must be non-zero.
						GraphicsUtil.drawText(graphics, String.valueOf(DataTables.prices[priceIdx] / this.sellDivisor * (this.selectedRow == row ? this.quantity : 1)), columnX[5],
								this.itemY[row] + rowHeight / 2 + 1, 10);
						if (row == this.selectedRow) {
							short totalIdx = mapIdToIndex((int) this.sellItems[row][0]);
							// totalPrice is set here while drawing and read by the confirm-key
							// code below in the same call. Drawing must keep running before input
							// handling, or a sale or purchase would use the previous selection's
							// total.
							this.totalPrice = DataTables.prices[totalIdx] / this.sellDivisor * this.quantity;
							this.drawAnimation(graphics, columnX[0], this.itemY[row] + rowHeight / 2);
						}
					} else {
						graphics.setClip(0, this.rowY[0], 240, this.visibleRows * (rowHeight + 2));
						if (row == this.selectedRow) {
							graphics.setColor(16768665);
						} else {
							graphics.setColor(5851455);
						}
						graphics.fillRect(20, this.itemY[row], rowWidth, rowHeight);
						if (row == this.selectedRow) {
							graphics.setColor(0);
						} else {
							graphics.setColor(16777215);
						}
						// armorIcons is a strip of three equal cells, so ArmorData.getIcon must return
						// 0, 1 or 2.
						GraphicsUtil.drawRegionClipped(graphics, this.armorIcons, this.armorIcons.getWidth() / 3 * ArmorData.getIcon(mapIdToIndex((int) this.sellItems[row][0])), 0,
								this.armorIcons.getWidth() / 3, this.armorIcons.getHeight(), columnX[0], this.itemY[row] + rowHeight / 2 + 1, 0, 3);
						graphics.setClip(0, this.rowY[0], 240, this.visibleRows * (rowHeight + 2));
						GraphicsUtil.drawText(graphics, ArmorData.getName(mapIdToIndex((int) this.sellItems[row][0])), columnX[1], this.itemY[row] + rowHeight / 2 + 1, 6);
						graphics.drawImage(this.separatorImage, columnX[2], this.itemY[row] + rowHeight / 2, 6);
						if (row == this.selectedRow) {
							GraphicsUtil.drawText(graphics,
									new StringBuffer().append("x").append(this.quantity < 10 ? "0" : "").append(this.quantity)
									.append("/").append(String.valueOf(this.sellItems[row][1])).toString(), columnX[3],
									this.itemY[row] + rowHeight / 2 + 1, 6);
							StringBuffer buffer;
							(buffer = new StringBuffer())
									.append(new StringBuffer().append("\u7c7b\u578b\uff1a")
									.append(ArmorData.getType(mapIdToIndex((int) this.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u751f\u547d\uff1a")
									.append(ArmorData.getLife(mapIdToIndex((int) this.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u6c14\uff1a")
									.append(ArmorData.getQi(mapIdToIndex((int) this.sellItems[row][0]))).append("\n").toString());
							buffer.append(new StringBuffer().append("\u4f53\uff1a")
									.append(ArmorData.getBody(mapIdToIndex((int) this.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u7cbe\uff1a")
									.append(ArmorData.getSpirit(mapIdToIndex((int) this.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u66b4\u51fb\uff1a")
									.append(ArmorData.getCrit(mapIdToIndex((int) this.sellItems[row][0]))).append("%").append("\n").toString());
							buffer.append(new StringBuffer().append("\u9632\u5207\uff1a")
									.append(ArmorData.getCutDefense(mapIdToIndex((int) this.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u9632\u649e\uff1a")
									.append(ArmorData.getBluntDefense(mapIdToIndex((int) this.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u9632\u706b\uff1a")
									.append(ArmorData.getFireDefense(mapIdToIndex((int) this.sellItems[row][0]))).append("\n").toString());
							buffer.append(new StringBuffer().append("\u9632\u51b0\uff1a")
									.append(ArmorData.getIceDefense(mapIdToIndex((int) this.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u9632\u98ce\uff1a")
									.append(ArmorData.getWindDefense(mapIdToIndex((int) this.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u9632\u571f\uff1a")
									.append(ArmorData.getEarthDefense(mapIdToIndex((int) this.sellItems[row][0]))).append("\n").toString());
							infoLines = wrapMessage(buffer.toString(), listWidth - 12, 72, 0, 12, 18);
						} else {
							GraphicsUtil.drawText(graphics,
									new StringBuffer().append("x01/").append(String.valueOf(this.sellItems[row][1]))
									.toString(), columnX[3], this.itemY[row] + rowHeight / 2 + 1, 6);
						}
						GraphicsUtil.drawRegionClipped(graphics, this.separatorImage, 0, 0, this.separatorImage.getWidth(), this.separatorImage.getHeight(), columnX[4],
								this.itemY[row] + rowHeight / 2, 2, 6);
						graphics.setClip(0, this.rowY[0], 240, this.visibleRows * (rowHeight + 2));
						GraphicsUtil.drawText(graphics,
								String.valueOf(ArmorData.getPrice(mapIdToIndex((int) this.sellItems[row][0])) / this.sellDivisor * (this.selectedRow == row ? this.quantity : 1)),
								columnX[5], this.itemY[row] + rowHeight / 2 + 1, 10);
						if (row == this.selectedRow) {
							this.totalPrice = ArmorData.getPrice(mapIdToIndex((int) this.sellItems[row][0])) / this.sellDivisor * this.quantity;
							this.drawAnimation(graphics, columnX[0], this.itemY[row] + rowHeight / 2);
						}
					}
				}
			} else {
				GraphicsUtil.drawText(graphics, "\u8d2d\u4e70/\u73b0\u6709", columnX[3] + 15, 53, 33);
				for (short index = 0; index < game.inventory.shopItems[this.shopId][0].length; index++) {
					graphics.setClip(0, this.rowY[0], 240, this.visibleRows * (rowHeight + 2));
					if (index == this.selectedRow) {
						graphics.setColor(16768665);
					} else {
						graphics.setColor(5851455);
					}
					graphics.fillRect(20, this.itemY[index], rowWidth, rowHeight);
					if (index == this.selectedRow) {
						graphics.setColor(0);
					} else {
						graphics.setColor(16777215);
					}
					short icon = DataTables.getIcon(mapIdToIndex((int) game.inventory.shopItems[this.shopId][0][index]));
					GraphicsUtil.drawRegionClipped(graphics, this.itemIcons[icon / 10], icon % 10 * this.itemIcons[icon / 10].getWidth() / 4, 0,
							this.itemIcons[icon / 10].getWidth() / 4, this.itemIcons[icon / 10].getHeight(), columnX[0],
							this.itemY[index] + rowHeight / 2 + 1, 0, 3);
					graphics.setClip(0, this.rowY[0], 240, this.visibleRows * (rowHeight + 2));
					GraphicsUtil.drawText(graphics, DataTables.getName(mapIdToIndex((int) game.inventory.shopItems[this.shopId][0][index])), columnX[1], this.itemY[index] + rowHeight / 2 + 1, 6);
					graphics.drawImage(this.separatorImage, columnX[2], this.itemY[index] + rowHeight / 2, 6);
					if (index == this.selectedRow) {
						GraphicsUtil.drawText(graphics,
								new StringBuffer().append("x").append(this.quantity < 10 ? "0" : "").append(this.quantity)
								.append("/").append(String.valueOf(game.inventory.getItemCount(game.inventory.shopItems[this.shopId][0][index]))).toString(),
								columnX[3], this.itemY[index] + rowHeight / 2 + 1, 6);
						StringBuffer buffer;
						(buffer = new StringBuffer())
								.append(new StringBuffer().append("\u4f7f\u7528\u8005\uff1a")
								.append(this.characterNames[DataTables.getUser(mapIdToIndex((int) game.inventory.shopItems[this.shopId][0][index]))]).append("\n").toString());
						buffer.append(new StringBuffer().append("\u547d\u4e2d\uff1a")
								.append(DataTables.getHit(mapIdToIndex((int) game.inventory.shopItems[this.shopId][0][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u66b4\u51fb\uff1a")
								.append(DataTables.getCrit(mapIdToIndex((int) game.inventory.shopItems[this.shopId][0][index]))).append("%").append("\n").toString());
						buffer.append(new StringBuffer().append("\u5207\uff1a")
								.append(DataTables.getCut(mapIdToIndex((int) game.inventory.shopItems[this.shopId][0][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u649e\uff1a")
								.append(DataTables.getBlunt(mapIdToIndex((int) game.inventory.shopItems[this.shopId][0][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u706b\uff1a")
								.append(DataTables.getFire(mapIdToIndex((int) game.inventory.shopItems[this.shopId][0][index]))).append("\n").toString());
						buffer.append(new StringBuffer().append("\u51b0\uff1a")
								.append(DataTables.getIce(mapIdToIndex((int) game.inventory.shopItems[this.shopId][0][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u98ce\uff1a")
								.append(DataTables.getWind(mapIdToIndex((int) game.inventory.shopItems[this.shopId][0][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u571f\uff1a")
								.append(DataTables.getEarth(mapIdToIndex((int) game.inventory.shopItems[this.shopId][0][index]))).append("\n").toString());
						infoLines = wrapMessage(buffer.toString(), listWidth - 12, 72, 0, 12, 18);
					} else {
						GraphicsUtil.drawText(graphics,
								new StringBuffer().append("x01/")
								.append(String.valueOf(game.inventory.getItemCount(game.inventory.shopItems[this.shopId][0][index]))).toString(), columnX[3],
								this.itemY[index] + rowHeight / 2 + 1, 6);
					}
					GraphicsUtil.drawRegionClipped(graphics, this.separatorImage, 0, 0, this.separatorImage.getWidth(), this.separatorImage.getHeight(), columnX[4], this.itemY[index] + rowHeight / 2,
							2, 6);
					graphics.setClip(0, this.rowY[0], 240, this.visibleRows * (rowHeight + 2));
					// Buy prices are shown undivided. sellDivisor applies only when selling.
					GraphicsUtil.drawText(graphics,
							String.valueOf(DataTables.getPrice(mapIdToIndex((int) game.inventory.shopItems[this.shopId][0][index])) * (this.selectedRow == index ? this.quantity : 1)),
							columnX[5], this.itemY[index] + rowHeight / 2 + 1, 10);
					if (index == this.selectedRow) {
						this.totalPrice = DataTables.getPrice(mapIdToIndex((int) game.inventory.shopItems[this.shopId][0][index])) * this.quantity;
						this.drawAnimation(graphics, columnX[0], this.itemY[index] + rowHeight / 2);
					}
				}
				for (short index = 0; index < game.inventory.shopItems[this.shopId][1].length; index++) {
					graphics.setClip(0, this.rowY[0], 240, this.visibleRows * (rowHeight + 2));
					// Armour rows follow the weapon rows in the list. With 4 weapons, armour index
					// 1 is list row 5.
					if (index + game.inventory.shopItems[this.shopId][0].length == this.selectedRow) {
						graphics.setColor(16768665);
					} else {
						graphics.setColor(5851455);
					}
					graphics.fillRect(20, this.itemY[index + game.inventory.shopItems[this.shopId][0].length], rowWidth, rowHeight);
					if (index + game.inventory.shopItems[this.shopId][0].length == this.selectedRow) {
						graphics.setColor(0);
					} else {
						graphics.setColor(16777215);
					}
					GraphicsUtil.drawRegionClipped(graphics, this.armorIcons, this.armorIcons.getWidth() / 3 * ArmorData.getIcon(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index])), 0,
							this.armorIcons.getWidth() / 3, this.armorIcons.getHeight(), columnX[0],
							this.itemY[index + game.inventory.shopItems[this.shopId][0].length] + rowHeight / 2 + 1, 0, 3);
					graphics.setClip(0, this.rowY[0], 240, this.visibleRows * (rowHeight + 2));
					GraphicsUtil.drawText(graphics, ArmorData.getName(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index])), columnX[1],
							this.itemY[index + game.inventory.shopItems[this.shopId][0].length] + rowHeight / 2 + 1, 6);
					graphics.drawImage(this.separatorImage, columnX[2], this.itemY[index + game.inventory.shopItems[this.shopId][0].length] + rowHeight / 2, 6);
					if (index + game.inventory.shopItems[this.shopId][0].length == this.selectedRow) {
						GraphicsUtil.drawText(graphics,
								new StringBuffer().append("x").append(this.quantity < 10 ? "0" : "").append(this.quantity)
								.append("/").append(String.valueOf(game.inventory.getItemCount(game.inventory.shopItems[this.shopId][1][index]))).toString(),
								columnX[3], this.itemY[index + game.inventory.shopItems[this.shopId][0].length] + rowHeight / 2 + 1, 6);
						StringBuffer buffer;
						(buffer = new StringBuffer())
								.append(new StringBuffer().append("\u7c7b\u578b\uff1a")
								.append(ArmorData.getType(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u751f\u547d\uff1a")
								.append(ArmorData.getLife(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u6c14\uff1a")
								.append(ArmorData.getQi(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index]))).append("\n").toString());
						buffer.append(new StringBuffer().append("\u4f53\uff1a")
								.append(ArmorData.getBody(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u7cbe\uff1a")
								.append(ArmorData.getSpirit(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u66b4\u51fb\uff1a")
								.append(ArmorData.getCrit(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index]))).append("%").append("\n")
								.toString());
						buffer.append(new StringBuffer().append("\u9632\u5207\uff1a")
								.append(ArmorData.getCutDefense(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u9632\u649e\uff1a")
								.append(ArmorData.getBluntDefense(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u9632\u706b\uff1a")
								.append(ArmorData.getFireDefense(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index]))).append("\n").toString());
						buffer.append(new StringBuffer().append("\u9632\u51b0\uff1a")
								.append(ArmorData.getIceDefense(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u9632\u98ce\uff1a")
								.append(ArmorData.getWindDefense(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u9632\u571f\uff1a")
								.append(ArmorData.getEarthDefense(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index]))).append("\n").toString());
						infoLines = wrapMessage(buffer.toString(), listWidth - 12, 72, 0, 12, 18);
					} else {
						GraphicsUtil.drawText(graphics,
								new StringBuffer().append("x01/")
								.append(String.valueOf(game.inventory.getItemCount(game.inventory.shopItems[this.shopId][1][index]))).toString(), columnX[3],
								this.itemY[index + game.inventory.shopItems[this.shopId][0].length] + rowHeight / 2 + 1, 6);
					}
					GraphicsUtil.drawRegionClipped(graphics, this.separatorImage, 0, 0, this.separatorImage.getWidth(), this.separatorImage.getHeight(), columnX[4],
							this.itemY[index + game.inventory.shopItems[this.shopId][0].length] + rowHeight / 2, 2, 6);
					graphics.setClip(0, this.rowY[0], 240, this.visibleRows * (rowHeight + 2));
					GraphicsUtil.drawText(graphics,
							String.valueOf(ArmorData.getPrice(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index]))
							* (this.selectedRow == index + game.inventory.shopItems[this.shopId][0].length ? this.quantity : 1)), columnX[5],
							this.itemY[index + game.inventory.shopItems[this.shopId][0].length] + rowHeight / 2 + 1, 10);
					if (index + game.inventory.shopItems[this.shopId][0].length == this.selectedRow) {
						this.totalPrice = ArmorData.getPrice(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][index])) * this.quantity;
						this.drawAnimation(graphics, columnX[0], this.itemY[index + game.inventory.shopItems[this.shopId][0].length] + rowHeight / 2);
					}
				}
			}
			if (hasScrollBar != 0) {
				this.drawScrollBar(graphics, rowWidth + 20 + 6, this.rowY[0], this.visibleRows * (rowHeight + 2) - 2);
			}
			for (byte line = 0; line < 4; line++) {
				// The info rules start 19 px below the panel top and are 16 px apart. With infoTop
				// 238, they fall at 257, 273, 289 and 305.
				infoLineY[line] = infoTop + 19 + (line << 4);
			}
			// The list clip must be lifted before the info panel and footer are drawn, or they
			// would be cut off.
			graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			drawFilledFrame(graphics, this.panelCornerImage, this.panelEdgeImage, 14, infoTop, listWidth, 72, 8285018);
			graphics.setColor(3550763);
			for (byte line = 0; line < 4; line++) {
				graphics.drawLine(17, infoLineY[line], listWidth + 14 - 6, infoLineY[line]);
			}
			graphics.setColor(16777215);
			if (infoLines != null) {
				// infoLines stays null when no row is selected, as with an empty sell list, and
				// then no detail text is drawn.
				for (byte line = 0; line < infoLines.length; line++) {
					GraphicsUtil.drawText(graphics, infoLines[line], 20, infoLineY[line], 36);
				}
			}
			graphics.setColor(16768665);
			GraphicsUtil.drawText(graphics, "\u91d1\u94b1", GameScreen.screenWidth / 2, GameScreen.screenHeight - 5, 40);
			GraphicsUtil.drawText(graphics, String.valueOf(BagInventory.getGold()), GameScreen.screenWidth / 2, GameScreen.screenHeight - 7 - 6, 6);
			// The OK key is hidden only when selling with nothing to sell.
			if (!this.selling || this.sellItems.length > 0) {
				this.drawOkKey(graphics);
			}
			this.drawBackKey(graphics);
			if (this.prompt != null) {
				this.drawPrompt(graphics, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 200, 25);
			}
			// Back leaves the list only when no prompt is showing. Otherwise it falls through to
			// clear the prompt. Leaving resets scroll, selection and quantity so the list opens at
			// the top next time.
			if (GameScreen.checkKey(262144)) {
				if (this.prompt == null) {
					this.quantity = 0;
					this.firstRow = 0;
					this.state = 5;
					this.selectedRow = 0;
					break;
				}
			} else {
				if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
					if (this.prompt == null) {
						if (this.selectedRow - 1 >= 0) {
							this.selectedRow--;
							this.quantity = 1;
							// itemY still holds this frame's positions, so a new selection above
							// the first slot scrolls up by one row. The new firstRow takes effect
							// on the next draw.
							if (this.itemY[this.selectedRow] < this.rowY[0]) {
								this.firstRow--;
								break;
							}
							return;
						}
						this.selectedRow = this.rowCount - 1;
						this.quantity = 1;
						if (this.rowCount - this.visibleRows > 0) {
							// Wrapping to the last row scrolls to the final page. With 10 rows and
							// 7 visible, firstRow is 3, showing rows 3 to 9.
							this.firstRow = this.rowCount - this.visibleRows;
							break;
						}
					}
					return;
				}
				if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
					if (this.prompt == null) {
						if (this.selectedRow + 1 < this.rowCount) {
							this.selectedRow++;
							this.quantity = 1;
							// Same rule as moving up, checked against the last visible slot,
							// rowY[visibleRows - 1].
							if (this.itemY[this.selectedRow] > this.rowY[this.visibleRows - 1]) {
								this.firstRow++;
								break;
							}
							return;
						}
						this.selectedRow = 0;
						this.quantity = 1;
						this.firstRow = 0;
						break;
					}
					return;
				}
				if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
					if (this.prompt == null) {
						if (this.selling) {
							if (this.sellItems.length != 0) {
								if (this.quantity > 1) {
									this.quantity--;
									break;
								}
								// When selling, left at 1 wraps to the whole owned count.
								this.quantity = this.sellItems[this.selectedRow][1];
								break;
							}
							return;
						}
						if (this.quantity > 1) {
							this.quantity--;
							break;
						}
						// Wrap to the largest affordable amount, capped so the stock stays within 99.
						if (this.selectedRow < game.inventory.shopItems[this.shopId][0].length) {
							// Pressing left at quantity 1 wraps to the largest count money can pay
							// for, capped so owned plus bought stays within 99. With 1000 money,
							// price 300 and 98 owned, that is min(3, 1) = 1. A result of 0, from
							// too little money or a full stack, becomes 1. The price must be
							// non-zero.
							this.quantity = BagInventory.getGold() / DataTables.getPrice(mapIdToIndex((int) game.inventory.shopItems[this.shopId][0][this.selectedRow]));
							if (this.quantity > 99 - game.inventory.getItemCount(game.inventory.shopItems[this.shopId][0][this.selectedRow])) {
								this.quantity = 99 - game.inventory.getItemCount(game.inventory.shopItems[this.shopId][0][this.selectedRow]);
							}
							if (this.quantity == 0) {
								this.quantity = 1;
								break;
							}
							return;
						}
						this.quantity = BagInventory.getGold()
								/ ArmorData.getPrice(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][this.selectedRow - game.inventory.shopItems[this.shopId][0].length]));
						if (this.quantity > 99 - game.inventory.getItemCount(game.inventory.shopItems[this.shopId][1][this.selectedRow - game.inventory.shopItems[this.shopId][0].length])) {
							this.quantity = 99 - game.inventory.getItemCount(game.inventory.shopItems[this.shopId][1][this.selectedRow - game.inventory.shopItems[this.shopId][0].length]);
						}
						if (this.quantity == 0) {
							this.quantity = 1;
							break;
						}
					}
					return;
				}
				if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
					if (this.prompt == null) {
						if (this.selling) {
							if (this.sellItems.length != 0) {
								if (this.quantity < this.sellItems[this.selectedRow][1]) {
									this.quantity++;
									break;
								}
								this.quantity = 1;
								break;
							}
							return;
						}
						if (this.selectedRow < game.inventory.shopItems[this.shopId][0].length) {
							// Right steps up while the next unit is still affordable and under the
							// 99 cap, otherwise it wraps back to 1.
							if (this.quantity < BagInventory.getGold() / DataTables.getPrice(mapIdToIndex((int) game.inventory.shopItems[this.shopId][0][this.selectedRow]))
									&& this.quantity < 99 - game.inventory.getItemCount(game.inventory.shopItems[this.shopId][0][this.selectedRow])) {
								this.quantity++;
								break;
							}
							this.quantity = 1;
							break;
						}
						if (this.quantity < BagInventory.getGold()
								/ ArmorData.getPrice(mapIdToIndex((int) game.inventory.shopItems[this.shopId][1][this.selectedRow - game.inventory.shopItems[this.shopId][0].length]))
								&& this.quantity < 99 - game.inventory.getItemCount(game.inventory.shopItems[this.shopId][1][this.selectedRow - game.inventory.shopItems[this.shopId][0].length])) {
							this.quantity++;
							break;
						}
						this.quantity = 1;
						break;
					}
					return;
				}
				// Any of these three keys confirms. With no prompt it validates and sets one; with
				// a prompt it acts on it.
				if (!GameScreen.checkKey(65536) && !GameScreen.checkKey(32) && !GameScreen.checkKey(131072)) {
					return;
				}
				if (this.prompt == null) {
					if (this.selling) {
						// Money is added only if the quantity does not exceed the owned count and
						// removeItems reports success.
						if (this.sellItems.length != 0 && this.quantity <= this.sellItems[this.selectedRow][1] && game.inventory.removeItems(this.sellItems[this.selectedRow][0], this.quantity)) {
							BagInventory.addGold(this.totalPrice);
							this.refreshItems();
							break;
						}
						return;
					}
					// Rows below the weapon count are weapons, the rest are armour at selectedRow
					// minus the weapon count. The same split is used wherever a row is resolved to
					// an item.
					if (this.selectedRow < game.inventory.shopItems[this.shopId][0].length) {
						if (BagInventory.getGold() >= this.totalPrice) {
							if (game.inventory.getItemCount(game.inventory.shopItems[this.shopId][0][this.selectedRow]) + this.quantity <= 99) {
								this.prompt = "\u786e\u5b9a\u8d2d\u4e70\uff1f";
								break;
							}
							this.prompt = "\u8fbe\u5230\u4e0a\u9650";
							break;
						}
						this.prompt = "\u91d1\u94b1\u4e0d\u8db3";
						break;
					}
					if (BagInventory.getGold() >= this.totalPrice) {
						if (game.inventory.getItemCount(game.inventory.shopItems[this.shopId][1][this.selectedRow - game.inventory.shopItems[this.shopId][0].length]) + this.quantity <= 99) {
							this.prompt = "\u786e\u5b9a\u8d2d\u4e70\uff1f";
							break;
						}
						this.prompt = "\u8fbe\u5230\u4e0a\u9650";
						break;
					}
					this.prompt = "\u91d1\u94b1\u4e0d\u8db3";
					break;
				}
				// The purchase runs only when the showing prompt is the one set for an affordable
				// buy within the 99 limit. The other two prompts are just dismissed by the
				// fall-through below.
				if (this.prompt.hashCode() == "\u786e\u5b9a\u8d2d\u4e70\uff1f".hashCode()) {
					if (this.selectedRow < game.inventory.shopItems[this.shopId][0].length) {
						// The stored total is spent, not recomputed here, so it must come from the
						// draw just above.
						BagInventory.spendGold(this.totalPrice);
						this.totalPrice = 0;
						game.inventory.addItems(game.inventory.shopItems[this.shopId][0][this.selectedRow], this.quantity);
						this.quantity = 1;
					} else {
						BagInventory.spendGold(this.totalPrice);
						this.totalPrice = 0;
						game.inventory.addItems(game.inventory.shopItems[this.shopId][1][this.selectedRow - game.inventory.shopItems[this.shopId][0].length], this.quantity);
						this.quantity = 1;
					}
				}
			}
			// Only the prompt-dismissing paths get here: back or a confirm key while a prompt is
			// showing. Every other path leaves by break or return, so this line is what clears the
			// prompt after a purchase or after an unaffordable or over-limit notice.
			this.prompt = null;
			return;
		}
		case 3:
			drawItemList(graphics);
			updateService();
			return;
		case 4:
			drawCraftPanel(graphics);
			updateCraftPanel();
			return;
		case 5: {
			drawTabs(graphics);
			if (!GameScreen.checkKey(4) && !GameScreen.checkKey(4096)) {
				if (!GameScreen.checkKey(256) && !GameScreen.checkKey(8192)) {
					if (!GameScreen.checkFire() && !GameScreen.checkKey(131072)) {
						if (GameScreen.checkKey(262144)) {
							this.menuChoice = 0;
							this.state = 0;
						}
					} else {
						if (this.menuChoice == 0) {
							this.selling = false;
						} else {
							this.selling = true;
						}
						// The next state depends on the shop's option list: 1 opens the item list
						// and 2 the service screen. Any other value stays on this menu, though
						// selling has already been set from menuChoice.
						switch (createTabIndices(this.shopId)[this.cursorSlot]) {
						case 1:
							this.refreshItems();
							this.firstRow = 0;
							this.state = 2;
							break;
						case 2:
							this.initService();
							this.firstRow = 0;
							this.state = 3;
							break;
						default:
							break;
						}
					}
				} else {
					// menuChoice only toggles between 0 and 1, wrapping either way.
					this.menuChoice++;
					if (this.menuChoice >= 2) {
						this.menuChoice = 0;
					}
				}
			} else {
				// menuChoice is a byte, so it can go to -1 here before wrapping to 1.
				this.menuChoice--;
				if (this.menuChoice < 0) {
					this.menuChoice = 1;
				}
			}
			GameScreen.clearInput();
			break;
		}
		default:
			break;
		}
	}
    private short savedIndex;
    
    private void drawMain(final Graphics graphics) {
        // Row y is 19 + 26 * index, so the four rows sit at 19, 45, 71 and 97, each 20 tall with a
        // 6 px gap.
        final int[] rowY = new int[(createTabIndices(this.townIndex)).length];
        for (byte row = 0; row < rowY.length; ++row) {
            rowY[row] = 19 + row * 26;
        }
        for (byte row = 0; row < createTabIndices(this.townIndex).length; ++row) {
            if (row == this.cursorSlot) {
                // Eleven by three tiles of 10 px cover 110 by 30, and the clip trims that to the
                // 100 by 20 box. drawRGB reads 10 by 10 blocks with a scanline of 10, so both
                // pixel buffers need at least 100 entries.
                graphics.setClip(19, rowY[row], 100, 20);
                for (byte tileRow = 0; tileRow < 3; ++tileRow) {
                    for (byte tileCol = 0; tileCol < 11; ++tileCol) {
                        graphics.drawRGB(this.selectedPixels, 0, 10, 19 + tileCol * 10, rowY[row] + tileRow * 10, 10, 10, true);
                    }
                }
                drawFrame(graphics, this.frameCorner, this.frameEdge, 19, rowY[row], 100, 20);
                graphics.setColor(0);
                // The selected row gets black text plus the cursor animation. Other rows get white
                // text and no animation.
                GraphicsUtil.drawText(graphics, this.labels[createTabIndices(this.townIndex)[row]], 70, rowY[row] + 10 + 1, 3);
                drawAnimation(graphics, 19 + this.animImage.getWidth(), rowY[row] + 10);
            }
            else {
                graphics.setClip(19, rowY[row], 100, 20);
                for (byte tileRow = 0; tileRow < 3; ++tileRow) {
                    for (byte tileCol = 0; tileCol < 11; ++tileCol) {
                        graphics.drawRGB(this.pixelBuffer, 0, 10, 19 + tileCol * 10, rowY[row] + tileRow * 10, 10, 10, true);
                    }
                }
                drawFrame(graphics, this.frameCorner, this.frameEdge, 19, rowY[row], 100, 20);
                graphics.setColor(16777215);
                GraphicsUtil.drawText(graphics, this.labels[createTabIndices(this.townIndex)[row]], 70, rowY[row] + 10 + 1, 3);
            }
        }
        if (this.dialogText != null) {
            drawMessageBox(graphics, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 200, 25);
        }
        // Titles are painted last, over the rows and any message box.
        this.drawOkKey(graphics);
        this.drawBackKey(graphics);
    }
    
    private void updateInn() {
        if (this.dialogText != null) {
            // The two result messages close on any key. Any other text, which is the inn prompt,
            // needs confirm or cancel. Texts are matched by hash code, not by equals.
            if ((this.dialogText.hashCode() != "金钱不足！".hashCode() && this.dialogText.hashCode() != "你已经精力充沛了！".hashCode()) || !GameScreen.checkAnyKey()) {
                if (GameScreen.checkKey(262144)) {
                    this.dialogText = null;
                }
                else {
                    if (!GameScreen.checkFire() && !GameScreen.checkKey(131072)) {
                        return;
                    }
                    this.dialogText = null;
                    // staying at the inn restores every party member to full health
                    if (BagInventory.spendGold(this.innPrice)) {
                        game.hero0.setHp(game.hero0.getMaxHp());
                        game.hero1.setHp(game.hero1.getMaxHp());
                        game.hero2.setHp(game.hero2.getMaxHp());
                        game.hero3.setHp(game.hero3.getMaxHp());
                        this.dialogText = "你已经精力充沛了！";
                    }
                    else {
                        this.dialogText = "金钱不足！";
                    }
                }
                GameScreen.clearInput();
            }
            else {
                this.dialogText = null;
                GameScreen.clearInput();
            }
            return;
        }
        // Keys 4 and 4096 move up and keys 256 and 8192 move down. Both directions wrap around the
        // four entries.
        if (!GameScreen.checkKey(4) && !GameScreen.checkKey(4096)) {
            if (!GameScreen.checkKey(256) && !GameScreen.checkKey(8192)) {
                if (GameScreen.checkFire() || GameScreen.checkKey(131072)) {
                    // Entry 0 asks about the inn, entries 1 and 2 both switch to mode 5, and entry
                    // 3 prepares the listing before switching to mode 4.
                    switch (createTabIndices(this.townIndex)[this.cursorSlot]) {
                        case 0: {
                            this.dialogText = "是否住店？（给所有人回满血，将花费" + this.innPrice + "镑）";
                            break;
                        }
                        case 1:
                        case 2: {
                            this.state = 5;
                            break;
                        }
                        case 3: {
                            this.resetSelection();
                            this.state = 4;
                            break;
                        }
                    }
                    GameScreen.clearInput();
                }
                else if (GameScreen.checkKey(262144)) {
                    // The cursor returns to the first entry, so the next visit starts at the top.
                    this.cursorSlot = 0;
                    GameScreen.clearInput();
                    GameScreen.setState((byte)19);
                    this.enterMapScreen(false);
                }
            }
            else {
                ++this.cursorSlot;
                if (this.cursorSlot >= createTabIndices(this.townIndex).length) {
                    this.cursorSlot = 0;
                }
            }
        }
        else {
            --this.cursorSlot;
            if (this.cursorSlot < 0) {
                this.cursorSlot = (byte)(createTabIndices(this.townIndex).length - 1);
            }
        }
        GameScreen.clearInput();
    }

    /**
     * The argument is ignored and a new {0,1,2,3} is returned every call, so the menu always has
     * four entries.
     */
    private static byte[] createTabIndices(final short shopId) {
        final byte[] indices = new byte[4];
        indices[0] = 0;
        indices[1] = 1;
        indices[2] = 2;
        indices[3] = 3;
        return indices;
    }

    /**
     * Flattens every inventory page into choiceTable, one {item id, count held} row per entry, and
     * resets quantity and the total. It does nothing outside sell mode.
     */
    private void refreshSellItems() {
        this.quantity = 1;
        this.itemShopTotal = 0;
        if (!this.sellMode) {
            return;
        }
        game.inventory.buildAllPages();
        int entryCount = 0;
        for (byte page = 0; page < game.inventory.pageLists.length; ++page) {
            entryCount += game.inventory.pageLists[page].length;
        }
        this.listCount = entryCount;
        this.choiceTable = new short[entryCount][];
        int next = 0;
        for (byte page = 0; page < game.inventory.pageLists.length; ++page) {
            for (byte entry = 0; entry < game.inventory.pageLists[page].length; ++entry) {
                this.choiceTable[next++] = game.inventory.pageLists[page][entry];
            }
        }
        // The list can shrink after a sale, so an index past the end goes back to the top.
        if (this.selectedIndex >= this.choiceTable.length) {
            this.listScroll = 0;
            this.selectedIndex = 0;
        }
        // itemTops comes from the last paint. A first item above the first row means the list was
        // scrolled, so selection and scroll both reset.
        if (this.itemTops != null && this.rowTops != null && this.itemTops.length > 0 && this.rowTops.length > 0 && this.itemTops[0] < this.rowTops[0]) {
            this.selectedIndex = 0;
            this.listScroll = 0;
        }
    }

    // The weapon and armour shop (render, state 2) lists sellItems with selectedRow, firstRow,
    // rowCount, itemY and rowY; refreshSellItems builds the weapons and apparel held under the
    // item shop's names, and the result is handed over here.
    private void refreshItems() {
        this.sellMode = this.selling;
        this.refreshSellItems();
        if (!this.selling) {
            return;
        }
        this.sellItems = this.choiceTable;
        this.rowCount = this.listCount;
        if (this.selectedRow >= this.sellItems.length) {
            this.firstRow = 0;
            this.selectedRow = 0;
        }
        if (this.itemY != null && this.rowY != null && this.itemY.length > 0 && this.rowY.length > 0 && this.itemY[0] < this.rowY[0]) {
            this.selectedRow = 0;
            this.firstRow = 0;
        }
    }
    
    /**
     * Same as refreshSellItems, except the pages come from buildPages instead of buildAllPages.
     */
    private void refreshBuyItems() {
        this.quantity = 1;
        this.itemShopTotal = 0;
        if (!this.sellMode) {
            return;
        }
        game.inventory.buildPages();
        int entryCount = 0;
        for (byte page = 0; page < game.inventory.pageLists.length; ++page) {
            entryCount += game.inventory.pageLists[page].length;
        }
        this.listCount = entryCount;
        this.choiceTable = new short[entryCount][];
        int next = 0;
        for (byte page = 0; page < game.inventory.pageLists.length; ++page) {
            for (byte entry = 0; entry < game.inventory.pageLists[page].length; ++entry) {
                this.choiceTable[next++] = game.inventory.pageLists[page][entry];
            }
        }
        if (this.selectedIndex >= this.choiceTable.length) {
            this.selectedIndex = 0;
            this.listScroll = 0;
        }
        if (this.itemTops != null && this.rowTops != null && this.itemTops.length > 0 && this.rowTops.length > 0 && this.itemTops[0] < this.rowTops[0]) {
            this.selectedIndex = 0;
            this.listScroll = 0;
        }
    }

    private void initService() {
        this.sellMode = this.selling;
        this.refreshBuyItems();
    }
    
    private void drawItemList(final Graphics graphics) {
        this.drawScreen(graphics, GameScreen.screenWidth, GameScreen.screenHeight, (byte)18);
        final int listWidth = GameScreen.screenWidth - 28;
        this.visibleRows = 7;
        this.rowTops = new int[this.visibleRows];
        // Example layout: a 16 px button image makes rows 18 tall with a 20 px pitch. Rows then
        // start at 59, 79, 99 and so on, and the list panel is 20 * 7 - 2 + 12 = 150 tall.
        final int unitHeight = this.buttonImages[this.heroIndex].getHeight() + 2;
        final int panelHeight = (unitHeight + 2) * this.visibleRows - 2 + 12;
        if (!this.sellMode) {
            this.listCount = game.inventory.mergedParts[this.townIndex].length;
        }
        final int needsBar = (this.listCount > this.visibleRows) ? 1 : 0;
        for (byte row = 0; row < this.visibleRows; ++row) {
            this.rowTops[row] = 53 + 6 + (unitHeight + 2) * row;
        }
        this.itemTops = new int[this.listCount];
        for (short item = 0; item < this.listCount; ++item) {
            // Tops are relative to the scroll offset, so items before it land above rowTops[0] and
            // are hidden by the clip. updateService reads these tops to decide when to scroll.
            this.itemTops[item] = this.rowTops[0] + (unitHeight + 2) * (item - this.listScroll);
        }
        int rowWidth = listWidth - 12;
        // With more than seven items a scrollbar is drawn, and rows narrow from listWidth - 12 to listWidth - 22
        // to make room for it.
        if (needsBar != 0) {
            this.scrollPos = this.selectedIndex;
            this.lastIndex = this.listCount - 1;
            rowWidth = listWidth - 6 - 16;
        }
        drawFilledFrame(graphics, this.panelBackground, this.backgroundB, 14, 53, listWidth, panelHeight, 8285018);
        final int[] columnX = new int[6];
        columnX[0] = 31;
        columnX[1] = 40;
        columnX[2] = 112;
        columnX[3] = columnX[2] + 10;
        columnX[4] = 162;
        columnX[5] = rowWidth + 20 - 1;
        graphics.setColor(5851455);
        for (int i = 0; i < this.visibleRows; ++i) {
            graphics.fillRect(20, this.rowTops[i], rowWidth, unitHeight);
        }
        final int descTop = 53 + panelHeight + 7;
        final int[] lineY = new int[4];
        String[] descLines = null;
        graphics.setColor(16777215);
        GraphicsUtil.drawText(graphics, "物品", columnX[1], 53, 36);
        GraphicsUtil.drawText(graphics, "金钱", columnX[5], 53, 40);
        if (this.sellMode) {
            GraphicsUtil.drawText(graphics, "出售/现有", columnX[3] + 15, 53, 33);
            // Drawing stops at the end of the visible window. Rows above it are still painted but
            // clipped away.
            for (int item = 0; item < ((this.listScroll + this.visibleRows < this.choiceTable.length) ? (this.listScroll + this.visibleRows) : this.choiceTable.length); ++item) {
                // Clipping to the seven-row area cuts off partly scrolled rows.
                graphics.setClip(0, this.rowTops[0], 240, this.visibleRows * (unitHeight + 2));
                if (item == this.selectedIndex) {
                    graphics.setColor(16768665);
                }
                else {
                    graphics.setColor(5851455);
                }
                graphics.fillRect(20, this.itemTops[item], rowWidth, unitHeight);
                if (item == this.selectedIndex) {
                    graphics.setColor(0);
                }
                else {
                    graphics.setColor(16777215);
                }
                graphics.drawImage(this.itemIcons[TextTable.icons[mapIdToIndex(this.choiceTable[item][0])]], columnX[0], this.itemTops[item] + unitHeight / 2 + 1, 3);
                GraphicsUtil.drawText(graphics, TextTable.names[mapIdToIndex(this.choiceTable[item][0])], columnX[1], this.itemTops[item] + unitHeight / 2 + 1, 6);
                graphics.drawImage(this.arrowImage2, columnX[2], this.itemTops[item] + unitHeight / 2, 6);
                if (item == this.selectedIndex) {
                    // The selected row shows the chosen amount padded to two digits, over the held
                    // count, for example x03/12. Other rows always show x01.
                    GraphicsUtil.drawText(graphics, new StringBuffer().append("x").append((this.quantity < 10) ? "0" : "").append(this.quantity).append("/").append(String.valueOf(this.choiceTable[item][1])).toString(), columnX[3], this.itemTops[item] + unitHeight / 2 + 1, 6);
                    descLines = wrapMessage(TextTable.descriptions[mapIdToIndex(this.choiceTable[item][0])], listWidth - 12, 72, 0, 12, 18);
                }
                else {
                    GraphicsUtil.drawText(graphics, new StringBuffer().append("x01/").append(String.valueOf(this.choiceTable[item][1])).toString(), columnX[3], this.itemTops[item] + unitHeight / 2 + 1, 6);
                }
                GraphicsUtil.drawRegionClipped(graphics, this.arrowImage2, 0, 0, this.arrowImage2.getWidth(), this.arrowImage2.getHeight(), columnX[4], this.itemTops[item] + unitHeight / 2, 2, 6);
                // The clip is applied again so the price text is also cut to the list area.
                graphics.setClip(0, this.rowTops[0], 240, this.visibleRows * (unitHeight + 2));
                // Sell prices divide before they multiply, so truncation happens per unit. A base
                // of 25 with divisor 2 and quantity 3 gives 12 * 3 = 36, not 37.
                GraphicsUtil.drawText(graphics, String.valueOf(TextTable.prices[mapIdToIndex(this.choiceTable[item][0])] / this.priceDivisor * ((this.selectedIndex == item) ? this.quantity : 1)), columnX[5], this.itemTops[item] + unitHeight / 2 + 1, 10);
                if (item == this.selectedIndex) {
                    // itemShopTotal is set only here, while painting. The confirm key in updateService pays or
                    // charges whatever total the last frame computed.
                    this.itemShopTotal = TextTable.prices[mapIdToIndex(this.choiceTable[item][0])] / this.priceDivisor * this.quantity;
                    this.drawAnimation(graphics, columnX[0], this.itemTops[item] + unitHeight / 2);
                }
            }
        }
        else {
            GraphicsUtil.drawText(graphics, "购买/现有", columnX[3] + 15, 53, 33);
            // Buy mode walks every entry and relies on the clip alone to hide rows outside the
            // window.
            for (int item = 0; item < game.inventory.mergedParts[this.townIndex].length; ++item) {
                graphics.setClip(0, this.rowTops[0], 240, this.visibleRows * (unitHeight + 2));
                if (item == this.selectedIndex) {
                    graphics.setColor(16768665);
                }
                else {
                    graphics.setColor(5851455);
                }
                graphics.fillRect(20, this.itemTops[item], rowWidth, unitHeight);
                if (item == this.selectedIndex) {
                    graphics.setColor(0);
                }
                else {
                    graphics.setColor(16777215);
                }
                graphics.drawImage(this.itemIcons[TextTable.icons[mapIdToIndex(game.inventory.mergedParts[this.townIndex][item])]], columnX[0], this.itemTops[item] + unitHeight / 2 + 1, 3);
                GraphicsUtil.drawText(graphics, TextTable.names[mapIdToIndex(game.inventory.mergedParts[this.townIndex][item])], columnX[1], this.itemTops[item] + unitHeight / 2 + 1, 6);
                graphics.drawImage(this.arrowImage2, columnX[2], this.itemTops[item] + unitHeight / 2, 6);
                if (item == this.selectedIndex) {
                    GraphicsUtil.drawText(graphics, new StringBuffer().append("x").append((this.quantity < 10) ? "0" : "").append(this.quantity).append("/").append(String.valueOf(game.inventory.getItemCount(game.inventory.mergedParts[this.townIndex][item]))).toString(), columnX[3], this.itemTops[item] + unitHeight / 2 + 1, 6);
                    descLines = wrapMessage(TextTable.descriptions[mapIdToIndex(game.inventory.mergedParts[this.townIndex][item])], listWidth - 12, 72, 0, 12, 18);
                }
                else {
                    GraphicsUtil.drawText(graphics, new StringBuffer().append("x01/").append(String.valueOf(game.inventory.getItemCount(game.inventory.mergedParts[this.townIndex][item]))).toString(), columnX[3], this.itemTops[item] + unitHeight / 2 + 1, 6);
                }
                GraphicsUtil.drawRegionClipped(graphics, this.arrowImage2, 0, 0, this.arrowImage2.getWidth(), this.arrowImage2.getHeight(), columnX[4], this.itemTops[item] + unitHeight / 2, 2, 6);
                graphics.setClip(0, this.rowTops[0], 240, this.visibleRows * (unitHeight + 2));
                GraphicsUtil.drawText(graphics, String.valueOf(TextTable.prices[mapIdToIndex(game.inventory.mergedParts[this.townIndex][item])] * ((this.selectedIndex == item) ? this.quantity : 1)), columnX[5], this.itemTops[item] + unitHeight / 2 + 1, 10);
                if (item == this.selectedIndex) {
                    // As in the sell branch, this painted total is what the purchase confirmation
                    // later charges.
                    this.itemShopTotal = TextTable.prices[mapIdToIndex(game.inventory.mergedParts[this.townIndex][item])] * this.quantity;
                    this.drawAnimation(graphics, columnX[0], this.itemTops[item] + unitHeight / 2);
                }
            }
        }
        if (needsBar != 0) {
            drawScrollBar(graphics, rowWidth + 20 + 6, this.rowTops[0], this.visibleRows * (unitHeight + 2) - 2);
        }
        for (byte line = 0; line < 4; ++line) {
            // Description lines are 16 px apart, starting 19 px into the lower panel, which sits 7
            // px below the list.
            lineY[line] = descTop + 19 + (line << 4);
        }
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        drawFilledFrame(graphics, this.panelBackground, this.backgroundB, 14, descTop, listWidth, 72, 8285018);
        graphics.setColor(3550763);
        for (byte line = 0; line < 4; ++line) {
            graphics.drawLine(14 + 3, lineY[line], listWidth + 14 - 6, lineY[line]);
        }
        graphics.setColor(16777215);
        // Only the selected row sets descLines, so an empty list leaves the description panel
        // blank.
        if (descLines != null) {
            for (byte line = 0; line < descLines.length; ++line) {
                GraphicsUtil.drawText(graphics, descLines[line], 20, lineY[line], 36);
            }
        }
        graphics.setColor(16768665);
        GraphicsUtil.drawText(graphics, "金钱", GameScreen.screenWidth / 2, GameScreen.screenHeight - 5, 40);
        GraphicsUtil.drawText(graphics, String.valueOf(BagInventory.getGold()), GameScreen.screenWidth / 2, GameScreen.screenHeight - 7 - 6, 6);
        // Skipped when the sell list is empty.
        if (!this.sellMode || this.choiceTable.length > 0) {
            this.drawOkKey(graphics);
        }
        this.drawBackKey(graphics);
        if (this.dialogText != null) {
            drawMessageBox(graphics, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 200, 25);
        }
    }

    /**
     * While a dialog is open, the arrow keys do nothing. Back or fire then dismisses it, except
     * that fire on the purchase prompt completes the purchase.
     */
    private void updateService() {
        if (GameScreen.checkKey(262144)) {
            if (this.dialogText == null) {
                this.state = 5;
                this.quantity = 0;
                // Back returns to mode 5 and clears the amount, selection and scroll.
                this.listScroll = (this.selectedIndex = 0);
                return;
            }
        }
        else if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
            if (this.dialogText == null) {
                if (this.selectedIndex - 1 >= 0) {
                    --this.selectedIndex;
                    this.quantity = 1;
                    // Scrolls by one only when the new selection has moved above the window.
                    if (this.itemTops[this.selectedIndex] < this.rowTops[0]) {
                        --this.listScroll;
                        return;
                    }
                    return;
                }
                else {
                    // Wrapping to the last item scrolls so that it sits on the bottom row.
                    this.selectedIndex = this.listCount - 1;
                    this.quantity = 1;
                    if (this.listCount - this.visibleRows > 0) {
                        this.listScroll = this.listCount - this.visibleRows;
                        return;
                    }
                    return;
                }
            }
            return;
        }
        else if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
            if (this.dialogText == null) {
                if (this.selectedIndex + 1 < this.listCount) {
                    ++this.selectedIndex;
                    this.quantity = 1;
                    if (this.itemTops[this.selectedIndex] > this.rowTops[this.visibleRows - 1]) {
                        ++this.listScroll;
                        return;
                    }
                    return;
                }
                else {
                    // Moving past the last item wraps to the top.
                    this.listScroll = (this.selectedIndex = 0);
                    this.quantity = 1;
                    return;
                }
            }
            return;
        }
        else if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
            if (this.dialogText == null) {
                if (this.sellMode) {
                    if (this.choiceTable.length == 0) {
                        return;
                    }
                    if (this.quantity > 1) {
                        --this.quantity;
                        return;
                    }
                    // Below 1, the amount wraps to everything held of that item.
                    this.quantity = this.choiceTable[this.selectedIndex][1];
                }
                else {
                    if (this.quantity > 1) {
                        --this.quantity;
                        return;
                    }
                    // wrap to the largest amount the player can afford and still carry
                    this.quantity = BagInventory.getGold() / TextTable.prices[mapIdToIndex(game.inventory.mergedParts[this.townIndex][this.selectedIndex])];
                    // For example, 100 gold at price 30 allows 3. With a cap of 9 and 8 held, only
                    // 1 fits, so the amount becomes 1.
                    if (this.quantity > TextTable.maxCounts[mapIdToIndex(game.inventory.mergedParts[this.townIndex][this.selectedIndex])] - game.inventory.getItemCount(game.inventory.mergedParts[this.townIndex][this.selectedIndex])) {
                        this.quantity = TextTable.maxCounts[mapIdToIndex(game.inventory.mergedParts[this.townIndex][this.selectedIndex])] - game.inventory.getItemCount(game.inventory.mergedParts[this.townIndex][this.selectedIndex]);
                    }
                    // The amount never stays at 0. Confirm then reports the shortage or the cap.
                    if (this.quantity == 0) {
                        this.quantity = 1;
                    }
                }
            }
            return;
        }
        else if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
            // Raising the amount stops at the same bounds as wrapping down. When selling the bound
            // is the held count, and when buying it is gold / price and cap - held. Past the bound
            // the amount returns to 1.
            if (this.dialogText == null) {
                if (this.sellMode) {
                    if (this.choiceTable.length == 0) {
                        return;
                    }
                    if (this.quantity < this.choiceTable[this.selectedIndex][1]) {
                        ++this.quantity;
                    }
                    else {
                        this.quantity = 1;
                    }
                }
                else if (this.quantity < BagInventory.getGold() / TextTable.prices[mapIdToIndex(game.inventory.mergedParts[this.townIndex][this.selectedIndex])]) {
                    if (this.quantity < TextTable.maxCounts[mapIdToIndex(game.inventory.mergedParts[this.townIndex][this.selectedIndex])] - game.inventory.getItemCount(game.inventory.mergedParts[this.townIndex][this.selectedIndex])) {
                        ++this.quantity;
                    }
                    else {
                        this.quantity = 1;
                    }
                }
                else {
                    this.quantity = 1;
                }
            }
            return;
        }
        else if (GameScreen.checkKey(65536) || GameScreen.checkKey(32) || GameScreen.checkKey(131072)) {
            if (this.dialogText == null) {
                if (this.sellMode) {
                    if (this.choiceTable.length == 0) {
                        return;
                    }
                    // Selling has no confirmation step. Gold is credited as soon as the items are
                    // removed, and then the list is rebuilt because counts or rows may have
                    // changed.
                    if (this.quantity <= this.choiceTable[this.selectedIndex][1] && game.inventory.removeItems(this.choiceTable[this.selectedIndex][0], this.quantity)) {
                        BagInventory.addGold(this.itemShopTotal);
                        // This rebuilds the sell list through refreshBuyItems. The two refresh
                        // methods differ only in which inventory page builder they call.
                        this.refreshBuyItems();
                    }
                }
                else if (BagInventory.getGold() >= this.itemShopTotal) {
                    // The gold check uses the painted total. The cap check adds the chosen amount
                    // to what is already held.
                    if (game.inventory.getItemCount(game.inventory.mergedParts[this.townIndex][this.selectedIndex]) + this.quantity <= TextTable.maxCounts[mapIdToIndex(game.inventory.mergedParts[this.townIndex][this.selectedIndex])]) {
                        this.dialogText = "确定购买？";
                    }
                    else {
                        this.dialogText = "达到上限";
                    }
                }
                else {
                    this.dialogText = "金钱不足";
                }
                return;
            }
            else if (this.dialogText.hashCode() == "确定购买？".hashCode()) {
                BagInventory.spendGold(this.itemShopTotal);
                this.itemShopTotal = 0;
                game.inventory.addItems(game.inventory.mergedParts[this.townIndex][this.selectedIndex], this.quantity);
                // After a purchase the amount goes back to 1, and itemShopTotal is recomputed on the next
                // paint.
                this.quantity = 1;
            }
        }
        else {
            return;
        }
        this.dialogText = null;
    }

    private void resetSelection() {
        game.inventory.buildListing(2);
        this.scrollPos = 0;
        this.lastIndex = 0;
    }

   private void drawCraftPanel(Graphics g){
       drawScreen(g, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 19);

       // 列表布局
       int panelW = GameScreen.screenWidth - 28;
       visibleRows = 8;
       rowTops = new int[visibleRows]; // 一页显示8项
       int unitHeight = buttonImages[heroIndex].getHeight() + 2;
       // Eight rows with their gaps, minus the trailing gap, plus 12 of padding. With unitHeight
       // 22: 8 * 24 - 2 + 12 = 202.
       int panelHeight= visibleRows * (unitHeight + 2) - 2 + 12;

       listCount = game.inventory.filteredItems.length;
       boolean bBar = listCount > visibleRows;

       for (byte i = 0; i < visibleRows ; i++){
           rowTops[i] = 45 + i * (unitHeight + 2);//top
       }
       itemTops = new int[listCount];
       for (short i = 0; i < listCount; i++) {
           // Rows scroll by whole steps of unitHeight + 2. With a button height of 20 (step 24)
           // and listScroll = 3, item 10 sits at 45 + 24 * 7 = 213; items above the offset get
           // tops above rowTops[0].
           itemTops[i] = rowTops[0] + (unitHeight + 2) * (i - listScroll);
       }
       int rw = panelW - 12;
       if (bBar){
           scrollPos = selectedIndex;
           lastIndex = listCount - 1;
           // When there are more items than rows, rows are narrowed so the scroll bar fits at x =
           // rw + 26.
           rw = panelW - 6 - 16;
       }

       //背景
       drawFilledFrame(g, panelBackground, backgroundB, 14, 39,
               panelW, panelHeight , 126 << 16 | 107 << 8 | 90);

       //行底色
       g.setColor(0x59493f);
       for (byte i = 0; i < visibleRows; i++){
           g.fillRect(20, rowTops[i], rw, unitHeight);
       }

       for (short i = 0; i < listCount; i++) {
           // Clips to the band of eight visible rows, so items scrolled above or below it are
           // hidden.
           g.setClip(0, rowTops[0], 240, visibleRows * (unitHeight + 2));

           //突出框颜色
           if (i == selectedIndex) {
               g.setColor(0xffde99);
           } else {
               g.setColor(0x59493f);
           }
           g.fillRect(20, itemTops[i], rw, unitHeight);

           //默认图标
           g.drawImage(itemIcons[TextTable.icons[mapIdToIndex(game.inventory.filteredItems[i][0])]],
                   60, itemTops[i] + (unitHeight / 2 + 1),
                   Graphics.HCENTER | Graphics.VCENTER);

           //人物图标
           if (game.inventory.filteredItems[i][2] != -1) {
               g.drawImage(badgeIcons[game.inventory.filteredItems[i][2]],
                       50, itemTops[i],
                       0);
           }

           //文字
           if (i == selectedIndex) {
               g.setColor(0x000000);
           } else {
               g.setColor(0xffffff);
           }
           // 获取名字
           GraphicsUtil.drawText(g, TextTable.names[mapIdToIndex(game.inventory.filteredItems[i][0])],
                   78, itemTops[i] + (unitHeight / 2 + 1),
                   Graphics.LEFT | Graphics.VCENTER);

           //旗
           if (i == selectedIndex) {
               drawAnimation(g, 47, itemTops[i] + unitHeight / 2);
           }
       }
       // 绘制滚动条
       if (bBar) {
           drawScrollBar(g, rw + 20 + 6,
                   rowTops[0], visibleRows * (unitHeight + 2) - 2);
       }

       //材料合成
       final int bottomSmallY = 39 + panelHeight + 7;
       final int bottomSmallH = 72;

       // If screenWidth is 240, panelW is 212 and lw is 92. The left panel then ends at 106, three
       // pixels before the right panel starts at 109.
       int lw = panelW - 3 - 117;
       final int rightW = 117;
       int[] lineY = new int[4];
       for (byte i = 0; i < 4; i ++){
           // Text baselines start 19 below the panel top and are 16 apart.
           lineY[i] = (bottomSmallY + 19 + (i << 4));
       }

       // Resets the list clip, which would otherwise cut off the bottom panels.
       g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
       drawFilledFrame(g, panelBackground, backgroundB,
               109, bottomSmallY, rightW, bottomSmallH, 126 << 16 | 107 << 8 | 90);
       //分隔线
       g.setColor(0x362e2b);
       for (byte i = 0; i < 4; i++){
           g.drawLine(112, lineY[i], 222, lineY[i]);
       }

       g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
       drawFilledFrame(g, panelBackground, backgroundB,
               14, bottomSmallY, lw, bottomSmallH, 126 << 16 | 107 << 8 | 90);
       //分隔线
       g.setColor(0x362e2b);
       for (byte i = 0; i < 4; i++){
           g.drawLine(17, lineY[i], lw + 14 - 4, lineY[i]);
       }

       g.setColor(0xffffff);
       short[] recipe;
       // Guards the recipes[selectedIndex] lookup when the list is empty.
       if (game.inventory.filteredItems.length != 0) {
            recipe = game.inventory.getRecipe(game.inventory.filteredItems[selectedIndex][0]);
            if (recipe != null) {
                GraphicsUtil.drawText(g, "所需材料：",
                        114, lineY[0], Graphics.LEFT | Graphics.BOTTOM);
                byte line = 1;
                // The recipe array holds recipe[1] = product id and recipe[2] = product count, then
                // (material id, amount) pairs from recipe[3]. Only lineY[1..3] are free, so a recipe
                // can show at most three pairs.
                for (short i = 3; i < recipe.length - 1; i += 2) {
                    StringBuffer sb =   new StringBuffer();
                    GraphicsUtil.drawText(g, sb.append(TextTable.names[mapIdToIndex(recipe[i])]).append(" ").append(game.inventory.getItemCount(recipe[i])).append("/").append(recipe[i + 1]).toString(),
                            114, lineY[line], Graphics.LEFT | Graphics.BOTTOM);
                    line++;
                }

                GraphicsUtil.drawText(g, "炼化生成物品：",
                        16, lineY[0], Graphics.LEFT | Graphics.BOTTOM);
                // The id range picks the name table: 1000–1999, 2000–2999 or 3000–3999. Ids
                // outside these ranges draw no product name.
                if (recipe[1] < 2000 && recipe[1] >= 1000) {
                    GraphicsUtil.drawText(g, TextTable.names[mapIdToIndex(recipe[1])],
                            16, lineY[1], Graphics.LEFT | Graphics.BOTTOM);
                } else if (recipe[1] < 3000 && recipe[1] >= 2000) {
                    GraphicsUtil.drawText(g, DataTables.names[mapIdToIndex(recipe[1])],
                            16, lineY[1], Graphics.LEFT | Graphics.BOTTOM);
                } else if (recipe[1] < 4000 && recipe[1] >= 3000) {
                    GraphicsUtil.drawText(g, ArmorData.names[mapIdToIndex(recipe[1])],
                            16, lineY[1], Graphics.LEFT | Graphics.BOTTOM);
                }
                GraphicsUtil.drawText(g, new StringBuffer().append("生成数量： ").append(recipe[2]).toString(),
                        16, lineY[2], Graphics.LEFT | Graphics.BOTTOM);
                GraphicsUtil.drawText(g, new StringBuffer().append("现有数量： ").append(game.inventory.getItemCount(recipe[1])).toString(),
                        16, lineY[3], Graphics.LEFT | Graphics.BOTTOM);
            }
        }

        // 绘制金钱
        g.setColor(0xffde99);
        GraphicsUtil.drawText(g, "金钱",
                GameScreen.screenWidth / 2, GameScreen.screenHeight - 5,
                Graphics.RIGHT | Graphics.BOTTOM);
        GraphicsUtil.drawText(g, String.valueOf(BagInventory.getGold()),
                GameScreen.screenWidth / 2, GameScreen.screenHeight - 7 - 6,
                Graphics.LEFT | Graphics.VCENTER);

       if (listCount > 0) {
            drawOkKey(g);
       }
       drawBackKey(g);

       // 绘制对话框
       if (dialogText != null) {
           drawMessageBox(g, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 200, 25);
       }

   }

   private void updateCraftPanel() {
       // 对话框关闭
       if (dialogText != null && GameScreen.checkAnyKey()) {
           dialogText = null;
           GameScreen.clearInput();
       }

       // 返回
       if (GameScreen.checkKey(262144)) {
           // Going back resets selection and scroll, so the list reopens at the top.
           state = 0;
           selectedIndex = 0;
           listScroll = 0;
           return;
       }

       // 向上
       if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
           if (selectedIndex - 1 >= 0){
               --selectedIndex;
           // itemTops comes from the last draw. Moving above the first visible row scrolls up by
           // one.
           if (itemTops[selectedIndex] < rowTops[0]){
                listScroll--;
               }
           } else {
               // Up from the first item wraps to the last and scrolls to the final page. With 12
               // items and 8 rows, the offset becomes 4.
               selectedIndex = listCount - 1;
               if (listCount - visibleRows > 0) {
                   listScroll = listCount - visibleRows;
               }
           }
       }
       // 向下
       else if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
           if (selectedIndex + 1 < listCount){
               ++selectedIndex;
               // Moving below the last visible row scrolls down by one.
               if (itemTops[selectedIndex] > rowTops[visibleRows - 1]){
                   listScroll ++;
               }
           } else {
               // Down from the last item wraps to the top.
               selectedIndex = 0;
               listScroll = 0;
           }
       }
       // 合成
       else if (GameScreen.checkKey(65536) || GameScreen.checkKey(32) || GameScreen.checkKey(131072)) {
           // Returns before recipes[selectedIndex] is read from an empty list.
           if (game.inventory.filteredItems.length == 0) {
               return;
           }
           short[] recipe = game.inventory.getRecipe(game.inventory.filteredItems[selectedIndex][0]);
           if (recipe != null) {
               // 检查材料是否足够
               boolean enough = true;
               // Every material is checked before any is removed, so a refused craft takes
               // nothing.
               for (short i = 3; i < recipe.length - 1; i += 2){
                   if(game.inventory.getItemCount(recipe[i]) < recipe[i + 1]){
                       enough = false;
                   }
               }
               if (enough){// 添加物品
                   // Product stock is capped at 99. Owning 97 and making 3 gives 100, so the craft
                   // is refused and the materials are kept.
                   if (recipe[2] + game.inventory.getItemCount(recipe[1]) > 99){
                       dialogText = "达到上限";
                       return;
                   } else {
                       // Materials are removed before the product is added, and the selection is
                       // then reset.
                       for (short i = 3; i < recipe.length - 1; i+=2) { // 删除材料
                           game.inventory.removeItems(recipe[i], recipe[i + 1]);
                       }
                       game.inventory.addItems(recipe[1], recipe[2]);
                       resetSelection();
                   }

               } else {// 材料不足
                   dialogText = "材料不足";
               }
           }
       }
   }

   private void drawTabs(Graphics g) {
       mapIdToIndex(townIndex);

       // 绘制标签
       final int tabX = 19;
       int[] tabY = new int[2];
       for (byte i = 0; i < tabY.length; i++) {
           // The two tabs are 20 high with a gap of 6, so their tops are at 19 and 45.
           tabY[i] = 19 + i * (20 + 6);
       }

       for (byte i = 0; i < 2; i++) {
           // menuChoice chooses which tab gets the highlight background and the animation.
           if (i == menuChoice){
               g.setClip(tabX, tabY[i], 100, 20);
               // 3 × 11 tiles of 10×10 cover 110×30, and the clip trims them to the 100×20 tab.
               // Each pixel array needs at least 100 entries.
               for (byte k = 0; k < 3; k++){
                   for (byte j = 0; j < 11; j ++){
                       g.drawRGB(selectedPixels, 0, 10, tabX + j * 10, tabY[i] + k * 10, 10, 10, true);
                   }
               }

               drawFrame(g, frameCorner, frameEdge, tabX, tabY[i], 100, 20);
               g.setColor(0x000000);
               GraphicsUtil.drawText(g, buySellLabels[i], 70, tabY[i] + 10 + 1, Graphics.HCENTER | Graphics.VCENTER);
               drawAnimation(g, tabX + animImage.getWidth(), tabY[i] + 10);
           } else {
               g.setClip(tabX, tabY[i], 100, 20);
               for (byte k = 0; k < 3; k++){
                   for (byte j = 0; j < 11; j ++){
                       g.drawRGB(pixelBuffer, 0, 10, tabX + j * 10, tabY[i] + k * 10, 10, 10, true);
                   }
               }
               drawFrame(g, frameCorner, frameEdge, tabX, tabY[i], 100, 20);
               g.setColor(0xffffff);
               GraphicsUtil.drawText(g, buySellLabels[i], 70, tabY[i] + 10 + 1, Graphics.HCENTER | Graphics.VCENTER);
           }
       }

       drawOkKey(g);
       drawBackKey(g);
   }

   private void drawMessageBox(Graphics g, int x, int y, int width, int minHeight) {
       // The box is 200 wide and centred on x.
       int bx = x - 100;
       int lineHeight = 18, lineMargin = 5;
       boolean centered = false; // 只有一行时居中显示
       String[] dialogLines = wrapMessage(dialogText, 190, 320, 0, 12, lineHeight);
       int bh = 0;
       // Height grows with the line count. Two lines give 2 * 18 + 10 = 46.
       if ((dialogLines.length * lineHeight + lineMargin * 2) > 25) { // 扩展高度
           minHeight = dialogLines.length * lineHeight + lineMargin * 2;
       }
       // A one-line message is centred at bx + 100; longer ones are left-aligned at the margin.
       if (dialogLines.length == 1){
           centered = true;
       }
       bh = minHeight;
       int by = y - (bh / 2);

       // A one-pixel inset keeps the tiled fill inside the frame border.
       g.setClip(bx + 1, by + 1, 198, bh - 2);
       // bh / 10 + 1 rows cover the remainder of the height, and 21 columns cover 210 ≥ 200.
       for (byte i = 0; i < (bh / 10 + 1); i++){
           for (byte j = 0; j < 21; j ++){
               g.drawRGB(pixelBuffer, 0, 10, bx + j * 10, by + i * 10, 10, 10, true);
           }
       }
       drawFrame(g, frameCorner, frameEdge, bx, by, 200, bh);

       g.setClip(bx + 1, by + 1, 198, bh - 2);
       g.setColor(0xffffff);
       if (dialogLines != null) {
           for (byte i = 0; i < dialogLines.length; i++) {
               if(centered){
                   GraphicsUtil.drawText(g, dialogLines[i], bx + 100, by + lineMargin + i * lineHeight, Graphics.HCENTER | Graphics.TOP);
               } else {
                   GraphicsUtil.drawText(g, dialogLines[i], bx + lineMargin, by + lineMargin + i * lineHeight, Graphics.LEFT | Graphics.TOP);
               }
           }
       }
        // 恢复裁剪区域
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

   // The weapon and armour shop keeps its question in prompt; the box draws dialogText.
   private void drawPrompt(Graphics g, int x, int y, int width, int minHeight) {
       String text = dialogText;
       dialogText = prompt;
       drawMessageBox(g, x, y, width, minHeight);
       dialogText = text;
   }

   private void drawDeathPopup(Graphics g){
       final String deathMsg = "队友生命值耗尽，已经退出战斗！";

       int bubbleWidth = 100,bubbleHeight = 50;
       int px = GameScreen.screenWidth / 2 - (bubbleWidth / 2);
       int py = 150;

       String[] dialogLines = wrapMessage(deathMsg, bubbleWidth - 10, 320, 0, 12, 18);
       int lineHeight = 18, lineMargin = 5;
       int bh = bubbleHeight;
       if ((dialogLines.length * lineHeight + lineMargin * 2) > bubbleHeight) { // 扩展高度
           bh = dialogLines.length * lineHeight + lineMargin * 2;
       }
       // py starts as the box centre and is moved up by half the final height.
       py -= bh / 2;

       // 98 is bubbleWidth minus the one-pixel border on each side.
       g.setClip(px + 1, py + 1, 98, bh - 2);

           for (byte i = 0; i < (bh / 10 + 1); i++){
               for (byte j = 0; j < (bubbleWidth / 10 + 1); j ++){
                   g.drawRGB(pixelBuffer, 0, 10, px + j * 10, py + i * 10, 10, 10, true);
               }
           }

       drawFrame(g, frameCorner, frameEdge, px, py, bubbleWidth, bh);

       g.setClip(px + 1, py + 1, 98, bh - 2);
       g.setColor(0xffffff);
       if (dialogLines != null) {
           for (byte i = 0; i < dialogLines.length; i++) {
               GraphicsUtil.drawText(g, dialogLines[i], px + lineMargin, py + lineMargin + i * lineHeight, Graphics.LEFT | Graphics.TOP);
           }
       }
       // 恢复裁剪区域
       g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
       drawBackKey(g);

   }

    // In-game screen rendering.
    private Image popupIconImage = null;
    /**
     * Frames slot 0 of popups has been shown, up to 20.
     */
    private static byte popupTimer = 0;

    /**
     * Draws the HUD for one frame and advances its animations, so it must run once per frame. When
     * showHud is clear, only drawFooter runs.
     */
    public final void paintHud(Graphics g) {
        if (showHud) {
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            if (messageShowing) {
                // message box sliding in from the top left corner and back
                if (bounceDown) {
                    // bounceOffset moves 2 per frame, up while bounceDown is set and down
                    // otherwise.
                    bounceOffset += 2;
                } else {
                    bounceOffset -= 2;
                }
                int boxWidth = GameScreen.screenWidth / 2 - 15;
                int boxHeight = barEnd.getHeight();
                int boxX = interpolate(0, -boxWidth, bounceOffset, bounceRange);
                int boxY = interpolate(0, -boxHeight, bounceOffset, bounceRange);
                g.setClip(boxX, boxY, boxWidth - barEnd.getWidth(), boxHeight);
                // drawRGB reads one 10 by 10 tile from pixelBuffer with scan length 10 and blends
                // its alpha. The +1 covers a partial tile at the far edge, and the clip trims the
                // overflow. The counters are bytes, so each count must stay below 128.
                for (byte row = 0; row < boxHeight / 10 + 1; row++) {
                    for (byte col = 0; col < (boxWidth - barEnd.getWidth()) / 10 + 1; col++) {
                        // MicroEmulator's drawRGB ignores the clip and throws off the screen, so
                        // tiles not yet slid in are left out.
                        if (boxX + 10 * col >= 0 && boxY + row * 10 >= 0)
                            g.drawRGB(pixelBuffer, 0, 10, boxX + 10 * col, boxY + row * 10, 10, 10, true);
                    }
                }
                // The full clip must be back before the cap is drawn, because the cap lies in the
                // strip the tile fill left out.
                g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                g.setColor(10, 0, 9);
                g.drawLine(boxX, boxY, boxX + boxWidth - barEnd.getWidth(), boxY);
                g.setColor(253, 248, 219);
                g.drawLine(boxX, boxY + 1, boxX + boxWidth - barEnd.getWidth(), boxY + 1);
                g.setColor(205, 174, 119);
                g.drawLine(boxX, boxY + 2, boxX + boxWidth - barEnd.getWidth(), boxY + 2);
                g.setColor(10, 0, 9);
                g.drawLine(boxX, boxY + boxHeight - 1, boxX + boxWidth - barEnd.getWidth(), boxY + boxHeight - 1);
                g.setColor(253, 248, 219);
                g.drawLine(boxX, boxY + boxHeight - 2, boxX + boxWidth - barEnd.getWidth(), boxY + boxHeight - 2);
                g.setColor(205, 174, 119);
                g.drawLine(boxX, boxY + boxHeight - 3, boxX + boxWidth - barEnd.getWidth(), boxY + boxHeight - 3);
                // Anchor 24 is TOP|RIGHT, so the cap's right edge sits at boxX + boxWidth and
                // fills the barEnd-wide strip the tiles skipped.
                g.drawImage(barEnd, boxX + boxWidth, boxY, 24);
                g.setColor(16777215);
                GraphicsUtil.drawTextWithColor(g, 18, game.currentRegionName(), boxX + boxWidth / 2 - 5, boxY + boxHeight / 2, 3);
                // The turn comes 40 past bounceRange, which is 20 frames at 2 per step. On falling
                // back to 0 the message closes, and bounceDown is set again for the next one.
                if (bounceDown && bounceOffset >= bounceRange + 40) {
                    bounceDown = false;
                }
                if (!bounceDown && bounceOffset <= 0) {
                    bounceDown = true;
                    messageShowing = false;
                    bounceOffset = 0;
                }
                g.setColor(16777215);
                drawMessageBox(g, 20, 30);
            } else {
                g.setColor(16777215);
                drawMessageBox(g, 5, 5);
            }
            if (popupShowing) {
                // health popup of the last actor in the list
                popupTimer++;
                // Scans from the last slot down. Only the highest non-null entry is drawn, then
                // the loop breaks.
                int index = popups.length - 1;
                while (index >= 0) {
                    if (popups[index] == null) {
                        index--;
                        continue;
                    }
                    Actor popup = popups[index];
                    int panelX;
                    int barX = (panelX = GameScreen.screenWidth - 100) + 45;
                    // The icon is drawn top-left at y 20, so the bar top sits 2 px above the
                    // icon's vertical centre.
                    int barY = 18 + popupIconImage.getHeight() / 2;
                    g.setClip(panelX, 1, 100, 35);
                    // 4 rows by 11 columns of 10 px tiles cover 110 by 40, trimmed by the clip to
                    // the 100 by 35 panel.
                    for (byte row = 0; row < 4; row++) {
                        for (byte col = 0; col < 11; col++) {
                            // MicroEmulator's drawRGB throws past the screen's right edge.
                            if (panelX + 10 * col < GameScreen.screenWidth)
                                g.drawRGB(pixelBuffer, 0, 10, panelX + 10 * col, 1 + row * 10, 10, 10, true);
                        }
                    }
                    drawFrame(g, frameCorner, frameEdge, panelX, 1, 100, 35);
                    g.setColor(16777215);
                    GraphicsUtil.drawText(g, popup.name, panelX + 50, 6, 17);
                    g.drawImage(popupIconImage, panelX + 10, 20, 20);
                    drawNumber(g, levelDigits, popup.getLevel(), panelX + 10 + popupIconImage.getWidth() + 1,
                            18 + popupIconImage.getHeight() / 2 - levelDigits.getHeight() / 2 + 2, true);
                    // a pending change starts the damage or healing animation
                    if (popup.pendingDelta < 0) {
                        if (popup.healing) {
                            popup.healing = false;
                        }
                        // A new loss cancels any running heal. barAnim holds the lost amount and
                        // drains in about six frames, at least 1 per frame, so small losses still
                        // finish.
                        popup.barAnim = -popup.pendingDelta;
                        popup.barStep = popup.barAnim / 6;
                        if (popup.barStep <= 0) {
                            popup.barStep = 1;
                        }
                        // pendingDelta is consumed here, so each change starts its animation only
                        // once.
                        popup.pendingDelta = 0;
                        popup.damaging = true;
                        // The red trail starts one pixel after the end of the current hp fill.
                        // Example: max 100, hp 50 and a loss of 30 give barAnim 30, barStep 5 and
                        // damageBarX = barX + 23. The trail is 43 * 30 / 100 = 12 px and shrinks
                        // by 5 hp per frame.
                        popup.damageBarX = barX + 1 + 43 * popup.getHp() / popup.getMaxHp() + 1;
                    } else if (popup.pendingDelta > 0) {
                        if (popup.damaging) {
                            popup.damaging = false;
                        }
                        // A gain cancels any running damage trail. barAnim starts at the hp before
                        // the gain and climbs to the current hp. The step is a sixth of that
                        // starting value, at least 1. Example: hp 80 after a gain of 20 starts at
                        // 60 with step 10 and reaches 80 in two frames.
                        popup.barAnim = popup.getHp() - popup.pendingDelta;
                        popup.barStep = popup.barAnim / 6;
                        if (popup.barStep <= 0) {
                            popup.barStep = 1;
                        }
                        popup.pendingDelta = 0;
                        popup.healing = true;
                    }
                    g.setColor(0);
                    g.fillRect(barX, barY, 46, 5);
                    if (popup.damaging) {
                        popup.barAnim -= popup.barStep;
                        if (popup.barAnim <= 0) {
                            popup.barAnim = 0;
                        }
                        if (popup.getHp() > 0) {
                            g.setColor(243, 151, 0);
                            // The fill spans at most 43 px inside the 46 px black frame, scaled by
                            // hp / maxHp, so getMaxHp must be nonzero. Example: hp 30 of 60 draws
                            // 21 px.
                            g.drawLine(barX + 1, barY + 1, barX + 1 + 43 * popup.getHp() / popup.getMaxHp(), barY + 1);
                            g.setColor(255, 247, 153);
                            g.drawLine(barX + 1, barY + 2, barX + 1 + 43 * popup.getHp() / popup.getMaxHp(), barY + 2);
                            g.setColor(243, 151, 0);
                            g.drawLine(barX + 1, barY + 3, barX + 1 + 43 * popup.getHp() / popup.getMaxHp(), barY + 3);
                        } else {
                            // At 0 hp there is no fill, so the trail starts at the bar's left
                            // edge.
                            popup.damageBarX = barX + 1;
                        }
                        g.setColor(164, 0, 0);
                        g.drawLine(popup.damageBarX, barY + 1, popup.damageBarX + 43 * popup.barAnim / popup.getMaxHp(), barY + 1);
                        g.setColor(230, 0, 17);
                        g.drawLine(popup.damageBarX, barY + 2, popup.damageBarX + 43 * popup.barAnim / popup.getMaxHp(), barY + 2);
                        g.setColor(164, 0, 0);
                        g.drawLine(popup.damageBarX, barY + 3, popup.damageBarX + 43 * popup.barAnim / popup.getMaxHp(), barY + 3);
                        // The last frame draws a zero-length trail before the flag clears. From
                        // the next frame the plain hp branch takes over.
                        if (popup.barAnim <= 0) {
                            popup.damaging = false;
                            popup.barAnim = 0;
                        }
                    } else if (popup.healing) {
                        popup.barAnim += popup.barStep;
                        if (popup.barAnim >= popup.getHp()) {
                            popup.barAnim = popup.getHp();
                        }
                        g.setColor(243, 151, 0);
                        g.drawLine(barX + 1, barY + 1, barX + 1 + 43 * popup.barAnim / popup.getMaxHp(), barY + 1);
                        g.setColor(255, 247, 153);
                        g.drawLine(barX + 1, barY + 2, barX + 1 + 43 * popup.barAnim / popup.getMaxHp(), barY + 2);
                        g.setColor(243, 151, 0);
                        g.drawLine(barX + 1, barY + 3, barX + 1 + 43 * popup.barAnim / popup.getMaxHp(), barY + 3);
                        // Once the fill reaches the current hp, the next frame takes the plain hp
                        // branch.
                        if (popup.barAnim >= popup.getHp()) {
                            popup.barAnim = 0;
                            popup.healing = false;
                        }
                    } else if (popup.getHp() > 0) {
                        g.setColor(243, 151, 0);
                        g.drawLine(barX + 1, barY + 1, barX + 1 + 43 * popup.getHp() / popup.getMaxHp(), barY + 1);
                        g.setColor(255, 247, 153);
                        g.drawLine(barX + 1, barY + 2, barX + 1 + 43 * popup.getHp() / popup.getMaxHp(), barY + 2);
                        g.setColor(243, 151, 0);
                        g.drawLine(barX + 1, barY + 3, barX + 1 + 43 * popup.getHp() / popup.getMaxHp(), barY + 3);
                    }
                    break;
                }
                // Only slot 0 lasts more than one frame. An entry shown from a higher slot is
                // dropped after this frame and the timer restarts, so stacked entries are shown
                // one per frame from the highest index down until slot 0 is reached.
                if (index != 0) {
                    popups[index] = null;
                    popupTimer = 0;
                }
                // Slot 0 stays up for 20 frames of popupTimer. Then it is cleared and popupShowing is
                // reset, which hides the panel.
                if (popupTimer >= 20) {
                    popupTimer = 0;
                    popups[0] = null;
                    popupShowing = false;
                }
            }
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            // experience bar along the bottom edge
            g.setColor(90, 57, 76);
            int expBarY = GameScreen.screenHeight - 4;
            g.fillRect(17, expBarY, GameScreen.screenWidth - 34, 4);
            g.setColor(0);
            g.fillRect(18, expBarY + 1, GameScreen.screenWidth - 34 - 2, 2);
            // The clip narrows to the earned share of the interior, so the two full-width lines
            // below show only that share. With getExpNext() of 0 the clip stays full and the whole
            // bar is lit. Example: a 240 px screen gives a 204 px interior, and 50 of 200 exp
            // shows 51 px.
            if (game.playerUnit.getExpNext() != 0) {
                g.setClip(18, expBarY + 1, game.playerUnit.getExp() * (GameScreen.screenWidth - 34 - 2) / game.playerUnit.getExpNext(), 2);
            }
            g.setColor(16777215);
            g.drawLine(18, expBarY + 1, GameScreen.screenWidth - 17 - 2, expBarY + 1);
            g.setColor(166, 164, 169);
            g.drawLine(18, expBarY + 2, GameScreen.screenWidth - 17 - 2, expBarY + 2);
            if (!game.scrolling) {
                // quick item slots
                int[] slotX = new int[3];
                for (byte slot = 0; slot < 3; slot++) {
                    // Slots sit 25 px apart at x 26, 51 and 76, centred by anchor 3
                    // (HCENTER|VCENTER).
                    slotX[slot] = 26 + slot * 25;
                }
                int slotY = GameScreen.screenHeight - 20;
                for (byte slot = 0; slot < 3; slot++) {
                    // The clip is reset for each slot because the exp bar left it narrowed.
                    g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    g.drawImage(choiceIcon, slotX[slot], slotY, 3);
                    // choiceOverlay holds three frames stacked vertically, and each slot uses its
                    // own third.
                    GraphicsUtil.drawRegionClipped(g, choiceOverlay, 0, slot * choiceOverlay.getHeight() / 3, choiceOverlay.getWidth(), choiceOverlay.getHeight() / 3,
                            slotX[slot] - choiceIcon.getWidth() / 2 - choiceOverlay.getWidth() / 2,
                            slotY - choiceIcon.getHeight() / 2 - choiceOverlay.getWidth() / 2, 0, 0);
                    // -1 marks an empty quick slot.
                    if (game.inventory.equippedSlots[slot] != -1) {
                        short itemSlot = mapIdToIndex((int) game.inventory.equippedSlots[slot]);
                        g.drawImage(itemIcons[TextTable.icons[itemSlot]], slotX[slot], slotY, 3);
                        drawNumber(g, countDigits, game.inventory.getItemCount(game.inventory.equippedSlots[slot]), slotX[slot] + choiceIcon.getWidth() / 2 + 3,
                                slotY + choiceIcon.getHeight() / 2 - countDigits.getHeight() / 2, false);
                    }
                }
            }
            // character panels; they slide past each other while swapping
            int playerX = GameScreen.screenWidth / 2 + 7;
            int playerY = GameScreen.screenHeight - 46;
            int partnerX = GameScreen.screenWidth / 2 - 6;
            int partnerY = GameScreen.screenHeight - 14;
            int panelWidth = GameScreen.screenWidth / 2 - 10;
            // Both panels show only after the partner has joined. In menu state 109 only the
            // single-panel layout is drawn.
            if (game.partnerUnit != null && game.partnerUnit.inParty && (!game.scrolling || GameScreen.stageId != 109)) {
                if (swapping) {
                    swapFrame++;
                    // The x positions of the two panels always sum to playerX + partnerX, and the
                    // y positions to partnerY + playerY. So both panels move by the same amount in
                    // opposite directions.
                    int slideX = interpolate(playerX, partnerX, swapFrame, slideDuration);
                    int slideY = interpolate(partnerY, playerY, swapFrame, slideDuration);
                    drawHealthBar(g, game.playerUnit, slideX, partnerY - (slideY - playerY), panelWidth);
                    // The portrait and charge bar stay at playerX while the panel slides.
                    g.drawImage(choiceIcon, playerX - choiceIcon.getWidth(), playerY + (barLeftImage.getHeight() << 1) - 1, 36);
                    // buttonImages[classIndex] is a strip of four pose frames. Width / 8 is half a
                    // frame, used to centre it on the icon.
                    GraphicsUtil.drawRegionClipped(g, buttonImages[game.playerUnit.classIndex], game.playerUnit.getAttackStyle() * buttonImages[game.playerUnit.classIndex].getWidth() / 4, 0,
                            buttonImages[game.playerUnit.classIndex].getWidth() / 4, buttonImages[game.playerUnit.classIndex].getHeight(),
                            playerX - choiceIcon.getWidth() / 2 - buttonImages[game.playerUnit.classIndex].getWidth() / 8 - 1,
                            playerY + (barLeftImage.getHeight() << 1) - 1 - choiceIcon.getHeight() / 2 - buttonImages[game.playerUnit.classIndex].getHeight() / 2
                            - 1, 0, 0);
                    g.drawImage(barLeftImage, playerX, playerY + barLeftImage.getHeight() - 1, 0);
                    GraphicsUtil.drawRegionClipped(g, barLeftImage, 0, 0, barLeftImage.getWidth(), barLeftImage.getHeight(), playerX + panelWidth - barLeftImage.getWidth(),
                            playerY + barLeftImage.getHeight() - 1, 2, 0);
                    fillTiledRow(g, playerX + barLeftImage.getWidth(), playerY + barLeftImage.getHeight() - 1, panelWidth - (barLeftImage.getWidth() << 1), barFillImage, (byte) 0);
                    // The charge length is (panelWidth - 11) * charge / maxCharge from playerX +
                    // 5. Example: a 240 px screen gives panelWidth 110, and half charge draws 49
                    // px.
                    if (game.playerUnit.getCharge() > 0 && game.playerUnit.getCharge() < game.playerUnit.getMaxCharge() && !game.scrolling) {
                        g.setColor(77, 74, 253);
                        g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 3,
                                playerX + 5 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 3);
                        g.setColor(103, 133, 253);
                        g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 4,
                                playerX + 5 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 4);
                        g.setColor(77, 74, 253);
                        g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 5,
                                playerX + 5 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 5);
                    } else if (game.playerUnit.getCharge() == game.playerUnit.getMaxCharge() && !game.scrolling) {
                        // full charge bar blinks
                        if (chargeBlink != 0) {
                            g.setColor(77, 74, 253);
                            g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 3,
                                    playerX + 5 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 3);
                            g.setColor(103, 133, 253);
                            g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 4,
                                    playerX + 5 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 4);
                            g.setColor(77, 74, 253);
                            g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 5,
                                    playerX + 5 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 5);
                        } else {
                            g.setColor(16777215);
                            g.fillRect(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 3,
                                    (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge() + 1, 3);
                        }
                        // chargeBlink cycles 0, 1, 2 and advances only while charge is full. The bar
                        // is white on phase 0 and blue on the other two, so it flashes one frame
                        // in three.
                        chargeBlink++;
                        if (chargeBlink > 2) {
                            chargeBlink = 0;
                        }
                    }
                    g.drawImage(choiceIcon, partnerX - choiceIcon.getWidth(), partnerY + barLeftImage.getHeight(), 36);
                    // cursorIcon is a strip of three frames, and width / 6 is half a frame.
                    GraphicsUtil.drawRegionClipped(g, cursorIcon, game.partnerUnit.getBehavior() * cursorIcon.getWidth() / 3, 0, cursorIcon.getWidth() / 3,
                            cursorIcon.getHeight(), partnerX - choiceIcon.getWidth() / 2 - cursorIcon.getWidth() / 6 - 1,
                            partnerY + barLeftImage.getHeight() - choiceIcon.getHeight() / 2 - cursorIcon.getHeight() / 2 - 1, 0, 0);
                    // The partner panel is drawn last, so it lies over the player panel where they
                    // cross.
                    drawHealthBar(g, game.partnerUnit, playerX - (slideX - partnerX), slideY, panelWidth);
                    // The slide ends after slideDuration frames. The counter resets for the next
                    // swap.
                    if (swapFrame >= slideDuration) {
                        swapFrame = 0;
                        swapping = false;
                    }
                } else {
                    drawHealthBar(g, game.playerUnit, playerX, playerY, panelWidth);
                    g.drawImage(choiceIcon, playerX - choiceIcon.getWidth(), playerY + (barLeftImage.getHeight() << 1) - 1, 36);
                    GraphicsUtil.drawRegionClipped(g, buttonImages[game.playerUnit.classIndex], game.playerUnit.getAttackStyle() * buttonImages[game.playerUnit.classIndex].getWidth() / 4, 0,
                            buttonImages[game.playerUnit.classIndex].getWidth() / 4, buttonImages[game.playerUnit.classIndex].getHeight(),
                            playerX - choiceIcon.getWidth() / 2 - buttonImages[game.playerUnit.classIndex].getWidth() / 8 - 1,
                            playerY + (barLeftImage.getHeight() << 1) - 1 - choiceIcon.getHeight() / 2 - buttonImages[game.playerUnit.classIndex].getHeight() / 2
                            - 1, 0, 0);
                    g.drawImage(barLeftImage, playerX, playerY + barLeftImage.getHeight() - 1, 0);
                    GraphicsUtil.drawRegionClipped(g, barLeftImage, 0, 0, barLeftImage.getWidth(), barLeftImage.getHeight(), playerX + panelWidth - barLeftImage.getWidth(),
                            playerY + barLeftImage.getHeight() - 1, 2, 0);
                    fillTiledRow(g, playerX + barLeftImage.getWidth(), playerY + barLeftImage.getHeight() - 1, panelWidth - (barLeftImage.getWidth() << 1), barFillImage, (byte) 0);
                    if (game.playerUnit.getCharge() > 0 && game.playerUnit.getCharge() < game.playerUnit.getMaxCharge() && !game.scrolling) {
                        g.setColor(77, 74, 253);
                        g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 3,
                                playerX + 5 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 3);
                        g.setColor(103, 133, 253);
                        g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 4,
                                playerX + 5 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 4);
                        g.setColor(77, 74, 253);
                        g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 5,
                                playerX + 5 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 5);
                    } else if (game.playerUnit.getCharge() == game.playerUnit.getMaxCharge() && !game.scrolling) {
                        if (chargeBlink != 0) {
                            g.setColor(77, 74, 253);
                            g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 3,
                                    playerX + 5 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 3);
                            g.setColor(103, 133, 253);
                            g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 4,
                                    playerX + 5 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 4);
                            g.setColor(77, 74, 253);
                            g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 5,
                                    playerX + 5 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 5);
                        } else {
                            g.setColor(16777215);
                            g.fillRect(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 3,
                                    (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge() + 1, 3);
                        }
                        chargeBlink++;
                        if (chargeBlink > 2) {
                            chargeBlink = 0;
                        }
                    }
                    g.drawImage(choiceIcon, partnerX - choiceIcon.getWidth(), partnerY + barLeftImage.getHeight(), 36);
                    GraphicsUtil.drawRegionClipped(g, cursorIcon, game.partnerUnit.getBehavior() * cursorIcon.getWidth() / 3, 0, cursorIcon.getWidth() / 3,
                            cursorIcon.getHeight(), partnerX - choiceIcon.getWidth() / 2 - cursorIcon.getWidth() / 6 - 1,
                            partnerY + barLeftImage.getHeight() - choiceIcon.getHeight() / 2 - cursorIcon.getHeight() / 2 - 1, 0, 0);
                    drawHealthBar(g, game.partnerUnit, partnerX, partnerY, panelWidth);
                }
            } else {
                // Without a partner, the lone panel uses the fixed position (110, 292), which does
                // not follow the screen size. 115 is that x + 5, matching the charge bar offset
                // elsewhere.
                drawHealthBar(g, game.playerUnit, 110, 292, panelWidth);
                g.drawImage(choiceIcon, 110 - choiceIcon.getWidth(), 292 + (barLeftImage.getHeight() << 1) - 1, 36);
                GraphicsUtil.drawRegionClipped(g, buttonImages[game.playerUnit.classIndex], game.playerUnit.getAttackStyle() * buttonImages[game.playerUnit.classIndex].getWidth() / 4, 0,
                        buttonImages[game.playerUnit.classIndex].getWidth() / 4, buttonImages[game.playerUnit.classIndex].getHeight(),
                        110 - choiceIcon.getWidth() / 2 - buttonImages[game.playerUnit.classIndex].getWidth() / 8 - 1,
                        292 + (barLeftImage.getHeight() << 1) - 1 - choiceIcon.getHeight() / 2 - buttonImages[game.playerUnit.classIndex].getHeight() / 2 - 1,
                        0, 0);
                g.drawImage(barLeftImage, 110, 292 + barLeftImage.getHeight() - 1, 0);
                GraphicsUtil.drawRegionClipped(g, barLeftImage, 0, 0, barLeftImage.getWidth(), barLeftImage.getHeight(), panelWidth + 110 - barLeftImage.getWidth(),
                        292 + barLeftImage.getHeight() - 1, 2, 0);
                fillTiledRow(g, 110 + barLeftImage.getWidth(), 292 + barLeftImage.getHeight() - 1, panelWidth - (barLeftImage.getWidth() << 1), barFillImage, (byte) 0);
                if (game.playerUnit.getCharge() > 0 && game.playerUnit.getCharge() < game.playerUnit.getMaxCharge() && !game.scrolling) {
                    g.setColor(77, 74, 253);
                    g.drawLine(115, 292 + barLeftImage.getHeight() - 1 + 3, 115 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(),
                            292 + barLeftImage.getHeight() - 1 + 3);
                    g.setColor(103, 133, 253);
                    g.drawLine(115, 292 + barLeftImage.getHeight() - 1 + 4, 115 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(),
                            292 + barLeftImage.getHeight() - 1 + 4);
                    g.setColor(77, 74, 253);
                    g.drawLine(115, 292 + barLeftImage.getHeight() - 1 + 5, 115 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(),
                            292 + barLeftImage.getHeight() - 1 + 5);
                } else if (game.playerUnit.getCharge() == game.playerUnit.getMaxCharge() && !game.scrolling) {
                    if (chargeBlink != 0) {
                        g.setColor(77, 74, 253);
                        g.drawLine(115, 292 + barLeftImage.getHeight() - 1 + 3, 115 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(),
                                292 + barLeftImage.getHeight() - 1 + 3);
                        g.setColor(103, 133, 253);
                        g.drawLine(115, 292 + barLeftImage.getHeight() - 1 + 4, 115 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(),
                                292 + barLeftImage.getHeight() - 1 + 4);
                        g.setColor(77, 74, 253);
                        g.drawLine(115, 292 + barLeftImage.getHeight() - 1 + 5, 115 + (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge(),
                                292 + barLeftImage.getHeight() - 1 + 5);
                    } else {
                        g.setColor(16777215);
                        g.fillRect(115, 292 + barLeftImage.getHeight() - 1 + 3, (panelWidth - 11) * game.playerUnit.getCharge() / game.playerUnit.getMaxCharge() + 1, 3);
                    }
                    chargeBlink++;
                    if (chargeBlink > 2) {
                        chargeBlink = 0;
                    }
                }
            }
        }
        // The footer is drawn even when the HUD is hidden.
        drawFooter(g);
    }

    public final void startPanelSwap()
    {
        this.swapping = true;
        this.swapFrame = 0;
    }

    public final void drawFooter(Graphics graphics)
    {
        graphics.drawImage(this.footerImage, 0, GameScreen.screenHeight, 36);
        drawCornerImage(graphics, 0, 0, true, this.fountainImage);
        // The footer is drawn again flush with the bottom-right corner.
        GraphicsUtil.drawRegionClipped(graphics, this.footerImage, 0, 0, this.footerImage.getWidth(), this.footerImage.getHeight(), GameScreen.screenWidth - this.footerImage.getWidth(), GameScreen.screenHeight - this.footerImage.getHeight(), 2, 0);
        drawCornerImage(graphics, 0, 0, false, this.flagImage);
    }

    private void drawHealthBar(Graphics graphics, Hero unit, int x, int y, int width)
    {
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        graphics.drawImage(barLeftImage, x, y, 0);
        GraphicsUtil.drawRegionClipped(graphics, barLeftImage, 0, 0, barLeftImage.getWidth(), barLeftImage.getHeight(), x + width - barLeftImage.getWidth(), y, 2, 0);
        // The fill spans the width minus both end caps. The right cap reuses the left-cap image at
        // the far end.
        fillTiledRow(graphics, x + barLeftImage.getWidth(), y, width - (barLeftImage.getWidth() << 1), barFillImage, (byte) 0);

        // A pending HP change starts a damage (red) or heal (green) animation
        if(unit.hpChange < 0) {
            if(unit.healing) {
                unit.healing = false;
            }
            // The pending change is consumed here, so the animation starts once per change. A new
            // damage cancels any running heal, and the reverse holds below.
            unit.animAmount = -unit.hpChange;
            unit.hpChange = 0;
            unit.damaging = true;
            // The red segment starts one pixel past the end of the remaining green fill. For
            // example, width 111 with hp 50 of 100 gives 100 * 50 / 100 = 50, so the fill ends at
            // x + 55 and red starts at x + 56.
            unit.damageStartX = x + 5 + (width - 11) * unit.getHp() / unit.getMaxHp() + 1;
            // The red segment shrinks by a sixth of the damage per frame, at least 1 px of hp, so
            // it takes about six frames.
            unit.animSpeed = unit.animAmount / 6;
            if(unit.animSpeed <= 0) {
                unit.animSpeed = 1;
            }
        } else if(unit.hpChange > 0) {
            if(unit.damaging) {
                unit.damaging = false;
            }
            // The animation starts from the hp before the heal and grows by a third of the heal
            // per frame. It is capped at the current hp.
            unit.animAmount = unit.getHp() - unit.hpChange;
            unit.healing = true;
            unit.animSpeed = unit.hpChange / 3;
            if(unit.animSpeed <= 0) {
                unit.animSpeed = 1;
            }
            unit.hpChange = 0;
        }

        if(unit.damaging) {
            unit.animAmount -= unit.animSpeed;
            if(unit.getHp() > 0) {
                graphics.setColor(72, 106, 0);
                // The fill covers width - 11 px starting at x + 5. The three rows are dark, light,
                // dark.
                graphics.drawLine(x + 5, y + 3, x + 5 + (width - 11) * unit.getHp() / unit.getMaxHp(), y + 3);
                graphics.setColor(204, 225, 152);
                graphics.drawLine(x + 5, y + 4, x + 5 + (width - 11) * unit.getHp() / unit.getMaxHp(), y + 4);
                graphics.setColor(72, 106, 0);
                graphics.drawLine(x + 5, y + 5, x + 5 + (width - 11) * unit.getHp() / unit.getMaxHp(), y + 5);
            }
            graphics.setColor(164, 0, 0);
            graphics.drawLine(unit.damageStartX, y + 3, unit.damageStartX + (width - 11) * unit.animAmount / unit.getMaxHp(), y + 3);
            graphics.setColor(230, 0, 17);
            graphics.drawLine(unit.damageStartX, y + 4, unit.damageStartX + (width - 11) * unit.animAmount / unit.getMaxHp(), y + 4);
            graphics.setColor(164, 0, 0);
            graphics.drawLine(unit.damageStartX, y + 5, unit.damageStartX + (width - 11) * unit.animAmount / unit.getMaxHp(), y + 5);
            if(unit.animAmount <= 0) {
                unit.damaging = false;
                unit.animAmount = 0;
            }
        } else if(unit.healing) {
            unit.animAmount += unit.animSpeed;
            if(unit.animAmount > unit.getHp()) {
                unit.animAmount = unit.getHp();
            }
            graphics.setColor(72, 106, 0);
            // The heal fill ends one pixel short of the steady fill, at x + 4 instead of x + 5.
            graphics.drawLine(x + 5, y + 3, x + 4 + (width - 11) * unit.animAmount / unit.getMaxHp(), y + 3);
            graphics.setColor(204, 225, 152);
            graphics.drawLine(x + 5, y + 4, x + 4 + (width - 11) * unit.animAmount / unit.getMaxHp(), y + 4);
            graphics.setColor(72, 106, 0);
            graphics.drawLine(x + 5, y + 5, x + 4 + (width - 11) * unit.animAmount / unit.getMaxHp(), y + 5);
            if(unit.animAmount >= unit.getHp()) {
                unit.animAmount = 0;
                unit.healing = false;
            }
        } else if(unit.getHp() > 0) {
            graphics.setColor(72, 106, 0);
            graphics.drawLine(x + 5, y + 3, x + 5 + (width - 11) * unit.getHp() / unit.getMaxHp(), y + 3);
            graphics.setColor(204, 225, 152);
            graphics.drawLine(x + 5, y + 4, x + 5 + (width - 11) * unit.getHp() / unit.getMaxHp(), y + 4);
            graphics.setColor(72, 106, 0);
            graphics.drawLine(x + 5, y + 5, x + 5 + (width - 11) * unit.getHp() / unit.getMaxHp(), y + 5);
        }

        // The border image stacks four portraits vertically, and portraitIndex picks one quarter.
        // It must be 0..3.
        GraphicsUtil.drawRegionClipped(graphics, this.borderImage, 0, unit.portraitIndex * this.borderImage.getHeight() / 4, this.borderImage.getWidth(), this.borderImage.getHeight() / 4, x + 5,
                y - this.borderImage.getHeight() / 4 - 2, 0, 0);
        graphics.drawImage(this.iconImage, x + 5 + this.borderImage.getWidth() + 5, y - 2, 36);
        drawNumber(graphics, this.levelDigits, unit.getLevel(), x + 5 + this.borderImage.getWidth() + 5 + 24, y - 2 - this.levelDigits.getHeight(), true);
    }

    // Puts the new popup in front of the queue
    public static void pushPopup(Actor actor) {
        if(popups[0] != null) {
            int last = 0;
            // Finds the highest occupied slot.
            for(int index = popups.length - 1; index >= 0; --index) {
                if(popups[index] != null) {
                    last = index;
                    break;
                }
            }
            // Each entry moves up one slot; with all ten full, the last one drops out.
            for(int index = last + 1; index > 0; --index) {
                if(index < popups.length) {
                    popups[index] = popups[index - 1];
                }
            }
        }
        if(!popupShowing) {
            popupShowing = true;
        }
        popups[0] = actor;
    }

    private static int interpolate(int target, int start, short step, short total) {
        // The step is clamped so the result never passes the target. For example, target 100,
        // start 0, step 3 and total 6 give 50.
        if(step > total) {
            step = total;
        }
        return start + (target - start) * step / total;
    }

    public final void resetStageMessages()
    {
        promptActive = false;
        noSelection = -1;
        bounceOffset = 0;
        bounceDown = true;
        messageShowing = false;
        bounceOffset = 0;
        messageShowing = true;
        bounceOffset = 0;
        
        // Empties the whole message queue.
        for(byte line = 0; line < logLines.length; ++line) {
           logLines[line] = null;
        }
    }

    // Line of a stage script shown by drawDialog; the script runner sets and clears it.
    public static String scriptLine = null;

    // Draws the script's line in the message box over the stage (drawGame, while a script runs).
    public final void drawDialog(Graphics g) {
        if (scriptLine == null) {
            return;
        }
        // The box draws dialogText; the menus' own text is put back afterwards.
        String text = dialogText;
        dialogText = scriptLine;
        drawMessageBox(g, GameScreen.screenWidth / 2, GameScreen.screenHeight - 60, 200, 25);
        dialogText = text;
    }

    // The soft-key marks of a script choice: left confirms, right declines.
    public final void drawPrompt(Graphics g) {
        drawOkKey(g);
        drawBackKey(g);
    }

    private void drawMessageBox(Graphics graphics, int x, int y)
    {
        if(logLines[0] != null) {
           // The width is 12 px per character plus 6, so 10 characters give 126. The background is
           // tiled in 10 x 10 blocks, 3 rows by 13 columns for rowHeight 22, and pixelBuffer must
           // hold at least 100 ints.
           logBoxWidth = logLines[0].length() * 12 + 6;
           graphics.setClip(x + 1, y + 1, logBoxWidth - 2, rowHeight - 2);

           for(byte row = 0; row < rowHeight / 10 + 1; ++row) {
              for(byte column = 0; column < logBoxWidth / 10 + 1; ++column) {
                 graphics.drawRGB(pixelBuffer, 0, 10, x + 10 * column, y + row * 10, 10, 10, true);
              }
           }

           drawFrame(graphics, frameCorner, frameEdge, x, y, logBoxWidth, rowHeight);
           // The clip is set again so the text stays inside the frame's interior.
           graphics.setClip(x + 1, y + 1, logBoxWidth - 2, rowHeight - 2);
           GraphicsUtil.drawText(graphics, logLines[0], x + logBoxWidth / 2, y + rowHeight / 2, 3);
           if(0 < logLines.length && logLines[0] != null) {
              ++this.messageTimer;
           }
           
           // Once shown long enough, drop the first line and move the rest up
           if(this.messageTimer >= this.messageFrames) {
              this.messageTimer = 0;
              logLines[0] = null;

              // The shift stops at the first null, so queued lines must stay contiguous from slot
              // 0. addMessage keeps that by always filling the first free slot.
              for(byte line = 1; line < logLines.length && logLines[line] != null; ++line) {
                 logLines[line - 1] = logLines[line];
                 logLines[line] = null;
              }
           }
        }
    }

    public static void addMessage(String message) {
       String[] lines = wrapText(message, 200, 0, 12);

       for(byte line = 0; line < lines.length; ++line) {
          // If all 50 slots are taken, the line is dropped without notice.
          for(byte slot = 0; slot < logLines.length; ++slot) {
             if(logLines[slot] == null) {
                logLines[slot] = lines[line];
                break;
             }
          }
       }

    }

    public static void addRewardMessage(short rewardId) {
       StringBuffer buffer = new StringBuffer();

       // Only the row whose index equals rewardId is used. An out-of-range id adds no gold or
       // items and queues an empty message.
       for(short entry = 0; entry < game.inventory.rewardTable.length; ++entry) {
          if(rewardId == entry) {
             buffer.append("获得 ");
             buffer.append("金钱 ");
             int gold;
             BagInventory.addGold(gold = GraphicsUtil.randomInRange(game.inventory.rewardTable[entry][1], game.inventory.rewardTable[entry][2]));
             buffer.append(gold);
             buffer.append("\n");

             // Pairs of item id and drop chance in percent
             for(byte column = 3; column < game.inventory.rewardTable[entry].length - 1; column += 2) {
                // A chance of 30 drops on rolls 0..29, which is 30 of 100.
                if(game.inventory.rewardTable[entry][column + 1] > GraphicsUtil.nextNonNegativeRandom() % 100) {
                   game.inventory.addItem(game.inventory.rewardTable[entry][column]);
                   buffer.append("获得 ");
                   buffer.append(BagInventory.getItemName(game.inventory.rewardTable[entry][column]));
                   buffer.append("\n");
                }
             }
          }
       }

       addMessage(buffer.toString());
    }

    public final void drawLossScreen(Graphics graphics)
    {
        int width;
        int height;
        int x;
        int y;
        // Frames 0..8 close black bars from the top and bottom, 20 px per frame each.
        if(GameScreen.transitionFrame <= 8) {
            game.drawGame(graphics);
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.transitionFrame * 20);
            graphics.fillRect(0, GameScreen.screenHeight - GameScreen.transitionFrame * 20, GameScreen.screenWidth, GameScreen.transitionFrame * 20);
            ++GameScreen.transitionFrame;
        } else if(GameScreen.transitionFrame <= 14) {
            width = this.caveImage.getWidth();
            height = this.caveImage.getHeight();
            x = (GameScreen.screenWidth - width >> 1);
            y = (GameScreen.screenHeight - height >> 1) - 40;
            // Frames 9..14 open the image from its middle. The clip is (frame - 9) * 18 px tall,
            // so frame 14 shows 90 px.
            graphics.setClip(x, y + (height >> 1) - (GameScreen.transitionFrame - 9) * 9, width, (GameScreen.transitionFrame - 9) * 18);
            graphics.drawImage(this.caveImage, x, y, 0);
            ++GameScreen.transitionFrame;
        } else if(GameScreen.transitionFrame > 14) {
            width = this.caveImage.getWidth();
            height = this.caveImage.getHeight();
            x = (GameScreen.screenWidth - width >> 1);
            y = (GameScreen.screenHeight - height >> 1) - 40;
            graphics.drawImage(this.caveImage, x, y, 0);
            graphics.setColor(16777215);
            graphics.drawString((new StringBuffer()).append("损失了").append(String.valueOf(BagInventory.getGold() >> 1)).append("金钱").toString(), GameScreen.screenWidth >> 1, y + this.caveImage.getHeight() + 18, 17);

            drawCornerImage(graphics, 0, 0, true, this.backgroundImage3);
            GraphicsUtil.drawRegionClipped(graphics,
                    this.backgroundImage3, 0, 0, this.backgroundImage3.getWidth(), this.backgroundImage3.getHeight(),
                    this.backgroundImage3.getWidth(), GameScreen.screenHeight,
                    2, 36);
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            drawCornerImage(graphics, ((this.backgroundImage3.getWidth() << 1) - this.hazardImage.getWidth()) / 2, this.backgroundImage3.getHeight() / 2 - this.hazardImage.getHeight() / 2, true, this.hazardImage);
            this.drawBackKey(graphics);
            if(GameScreen.checkKey(131072)) {
                // Revive the party and keep half of the gold
                game.playerUnit.setHp(game.playerUnit.getMaxHp());
                game.playerUnit.active = true;
                game.playerUnit.reviving = true;
                if(game.partnerUnit != null) {
                    game.partnerUnit.setHp(game.partnerUnit.getMaxHp());
                    game.partnerUnit.active = true;
                    game.partnerUnit.reviving = true;
                }

                // Half is taken before spending everything, so the order matters. Odd amounts
                // round down, so 15 gold leaves 7.
                int halfGold = BagInventory.getGold() >> 1;
                BagInventory.spendGold(BagInventory.getGold());
                BagInventory.addGold(halfGold);
                game.flags[0] = game.lastFlag;
                game.loadMode = 3;
                GameScreen.setState((byte) 10);
                GameScreen.transitionFrame = 0;
            } else if(GameScreen.checkKey(262144)) {
                this.cursorIndex = 0;
                GameScreen.setState((byte) 7);
                GameScreen.transitionFrame = 0;
                this.startIntro((byte) 5);
            }
        }

    }

    // Sets the alpha of every non-transparent pixel
    private void fillPixelAlpha(int alpha, boolean firstBuffer) {
        if(firstBuffer) {
           for(int index = this.pixelData.length - 1; index >= 0; --index) {
              if(this.pixelData[index] >>> 24 != 0) {
                 this.pixelData[index] = this.pixelData[index] & 16777215;
                 this.pixelData[index] = this.pixelData[index] | alpha << 24;
              }
           }
        } else {
           for(int index = this.altPixelData.length - 1; index >= 0; --index) {
              if(this.altPixelData[index] >>> 24 != 0) {
                 this.altPixelData[index] = this.altPixelData[index] & 16777215;
                 this.altPixelData[index] = this.altPixelData[index] | alpha << 24;
              }
           }
        }

    }

    /**
     * Title screen state: titleTimer is an alpha or frame counter, topStripX and tileScrollY are
     * scroll offsets, and logoY is the logo y.
     */
    public final void startIntro(byte state) {
       this.titlePhase = state;
       this.menuFrameX = 60;
       this.logoY = 50;
       this.titleTimer = 1;
       this.topStripX = -30;
       this.tileScrollY = -174;
       this.selectedTextX = 0;
       this.menuOffsetY = 0;
       
      // Only state 1 sets the logo buffer sizes and hides both logos. Other states, such as 5 from
      // the loss screen, keep whatever was set before.
      if(this.titlePhase != 1) {}
      else
      {
         this.pixelWidth = 193;
         this.pixelHeight = 50;
         this.altPixelWidth = 60;
         this.altPixelHeight = 60;
         this.fillPixelAlpha(1, false);
         this.fillPixelAlpha(1, true);
      }
    }

    public final void drawTitleScreen(Graphics graphics) {
       graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
       graphics.setColor(0);
       graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
       // The top strip scrolls 2 px per frame within -30..-2, then wraps.
       this.topStripX += 2;
       if(this.topStripX >= 0) {
          this.topStripX = -30;
       }

       int i;

       for(i = 0; i < 10; ++i) {
          graphics.drawImage(GameScreen.instance.topTileImage, this.topStripX + i * 29, 0, 20);
          GraphicsUtil.drawRegionFlipped(graphics, GameScreen.instance.topTileImage, this.topStripX + i * 29, GameScreen.instance.topTileImage.getHeight(), 20, 1);
       }

       // The range -174..-522 is 348 px, the same as the copy offsets below. Copies at +348 and
       // +696 keep the scroll seamless when it wraps.
       this.tileScrollY -= 3;
       if(this.tileScrollY <= -522) {
          this.tileScrollY = -174;
       }

       for(i = 0; i < 27; ++i) {
          // Even and odd columns are staggered vertically by 92 px.
          if(i % 2 == 0) {
             graphics.drawImage(GameScreen.tileImage, i * 29, this.tileScrollY + 92, 20);
             GraphicsUtil.drawRegionFlipped(graphics, GameScreen.tileImage, i * 29, this.tileScrollY + GameScreen.tileImage.getHeight() + 92, 20, 1);
          } else {
             graphics.drawImage(GameScreen.tileImage, i * 29, this.tileScrollY, 20);
             GraphicsUtil.drawRegionFlipped(graphics, GameScreen.tileImage, i * 29, this.tileScrollY + GameScreen.tileImage.getHeight(), 20, 1);
          }

          if(i > 8) {
             if(i % 2 == 0) {
                graphics.drawImage(GameScreen.tileImage, (i - 9) * 29, this.tileScrollY + 348, 20);
                GraphicsUtil.drawRegionFlipped(graphics, GameScreen.tileImage, (i - 9) * 29, this.tileScrollY + GameScreen.tileImage.getHeight() + 348, 20, 1);
             } else {
                graphics.drawImage(GameScreen.tileImage, (i - 9) * 29, this.tileScrollY + 92 + 348, 20);
                GraphicsUtil.drawRegionFlipped(graphics, GameScreen.tileImage, (i - 9) * 29, this.tileScrollY + GameScreen.tileImage.getHeight() + 92 + 348, 20, 1);
             }
          }

          if(i > 17) {
             if(i % 2 == 0) {
                graphics.drawImage(GameScreen.tileImage, (i - 18) * 29, this.tileScrollY + 92 + 696, 20);
                GraphicsUtil.drawRegionFlipped(graphics, GameScreen.tileImage, (i - 18) * 29, this.tileScrollY + GameScreen.tileImage.getHeight() + 92 + 696, 20, 1);
             } else {
                graphics.drawImage(GameScreen.tileImage, (i - 18) * 29, this.tileScrollY + 696, 20);
                GraphicsUtil.drawRegionFlipped(graphics, GameScreen.tileImage, (i - 18) * 29, this.tileScrollY + GameScreen.tileImage.getHeight() + 696, 20, 1);
             }
          }
       }

       if(!GameScreen.instance.sliding) {
          switch(this.titlePhase) {
            case 0:
            default:
               break;
            case 1:
               if(this.titleTimer >= 255) {
                  this.fillPixelAlpha(255, false);
                  this.titlePhase = 2;
                  this.titleTimer = 1;
               } else {
                  this.fillPixelAlpha(this.titleTimer, false);
                  this.titleTimer += 51;
               }
               break;
            case 2:
               if(this.titleTimer >= 255) {
                  this.fillPixelAlpha(255, true);
                  this.titleTimer = 1;
                  this.titlePhase = 3;
               } else {
                  this.fillPixelAlpha(this.titleTimer, true);
                  this.titleTimer += 51;
               }
               break;
            // From here titleTimer fades in steps of 51 (1, 52, 103, 154, 205), and 256 then snaps to
            // full alpha. So each buffer takes six frames, altPixelData before pixelData.
            case 3:
               this.sideImageX += 20;
               if(this.sideImageX >= 120) {
                  this.sideImageX = 120;
                  this.titlePhase = 4;
               }
               break;
            case 4:
               // Blinking prompt
               ++this.titleTimer;
               if(this.titleTimer > 8) {
                  if(this.titleTimer > 10) {
                     this.titleTimer = 0;
                  }
               } else {
                  graphics.setColor(16777215);
                  GraphicsUtil.drawText(graphics, "按任意键开始游戏", GameScreen.screenWidth >> 1, GameScreen.screenHeight - 18 - 35, 17);
               }

               graphics.drawImage(game.bottomImage, GameScreen.screenWidth - game.bottomImage.getWidth() >> 1, GameScreen.screenHeight - 20, 20);
               break;
            case 5:
               // The logo rises 5 px per frame from 50 to 30.
               this.logoY -= 5;
               if(this.logoY <= 30) {
                  this.logoY = 30;
                  this.titlePhase = 6;
               }

               graphics.drawImage(game.bottomImage, GameScreen.screenWidth - game.bottomImage.getWidth() >> 1, GameScreen.screenHeight - 20, 20);
               break;
            case 6:
               ++this.titleTimer;
               // The menu frame grows over three frames to heights 44, 80 and 150 before the menu
               // state starts.
               switch(this.titleTimer) {
               case 1:
               default:
                  break;
               case 2:
                  drawFrame(graphics, this.screenFrameCorner, this.screenFrameEdge, this.menuFrameX, 198, 120, 44);
                  break;
               case 3:
                  drawFrame(graphics, this.screenFrameCorner, this.screenFrameEdge, this.menuFrameX, 180, 120, 80);
                  break;
               case 4:
                  drawFrame(graphics, this.screenFrameCorner, this.screenFrameEdge, this.menuFrameX, 145, 120, 150);
                  this.titleTimer = 0;
                  this.titlePhase = 7;
               }

               graphics.drawImage(game.bottomImage, GameScreen.screenWidth - game.bottomImage.getWidth() >> 1, GameScreen.screenHeight - 20, 20);
               break;
            case 7: {
               ++this.titleTimer;
               if(this.titleTimer > 5) {
                  this.titleTimer = 5;
               }

               // Centres the selected entry at 12 px per character. A 4-character entry is 48 px
               // wide.
               this.selectedTextX = (short)(GameScreen.screenWidth - this.menuItems[this.menuCursor].length() * 12 >> 1);
               this.menuOffsetY = 55;
                  
               graphics.setColor(269);
               graphics.fillRect(this.menuFrameX + 2, 147, 116, 146);

               for(i = 0; i < this.menuItems.length; ++i) {
                  // == compares references, so this matches only an entry holding that same string
                  // literal.
                  if(this.menuItems[i] == "更多游戏") {
                     graphics.setColor(16711680);
                  } else {
                     graphics.setColor(4164161);
                  }
                  
                  // Greyed out when there is no save
                  if(!GameScreen.anySaveExists()) { 
                      if(i == 1) {
                         graphics.setColor(128, 128, 128);
                      }
                  }     
    
                  GraphicsUtil.drawText(graphics, this.menuItems[i], GameScreen.screenWidth / 2, this.menuOffsetY + (GameScreen.screenHeight - 18 * this.menuItems.length) / 2 + i * 18 + 5, 17);
               }

               if(this.menuItems[this.menuCursor] == "更多游戏") {
                  graphics.setColor(16711680);
               } else {
                  graphics.setColor(14349310);
               }

               GraphicsUtil.drawText(graphics, this.menuItems[this.menuCursor], GameScreen.screenWidth / 2, this.menuOffsetY + (GameScreen.screenHeight - 18 * this.menuItems.length) / 2 + this.menuCursor * 18 + 5, 17);
               // One arrow sits 2 px left of the text. The other is centred 9 px past the text
               // end.
               GraphicsUtil.drawRegionFlipped(graphics, game.selectArrowImage, this.selectedTextX - game.selectArrowImage.getWidth() - 2, this.menuOffsetY + (GameScreen.screenHeight - 18 * this.menuItems.length) / 2 + this.menuCursor * 18 + 5, 20, 2);
               graphics.drawImage(game.selectArrowImage, this.selectedTextX + 12 * this.menuItems[this.menuCursor].length() + 9, this.menuOffsetY + (GameScreen.screenHeight - 18 * this.menuItems.length) / 2 + this.menuCursor * 18 + 5, 17);
               drawFrame(graphics, this.screenFrameCorner, this.screenFrameEdge, this.menuFrameX, 140, 120, 160);
               graphics.drawImage(game.bottomImage, GameScreen.screenWidth - game.bottomImage.getWidth() >> 1, GameScreen.screenHeight - 20, 20);
               break;
            }     
          }
       }
       
       // The cursor appears once the fade-ins and slide have finished, and it follows the logo y.
       if(this.titlePhase >= 4) {
          graphics.drawImage(this.cursorImage, 145, 90 + this.logoY, 20);
       }

       // drawRGB reads pixelWidth * pixelHeight ints (193 * 50 after startIntro(1)), and the second
       // call reads 60 * 60. The buffers must be at least that long. Both images are centred
       // horizontally, and the second sits 7 px below the first.
       graphics.drawRGB(this.pixelData, 0, this.pixelWidth, GameScreen.screenWidth - this.pixelWidth >> 1, this.logoY, this.pixelWidth, this.pixelHeight, true);
       graphics.drawRGB(this.altPixelData, 0, this.altPixelWidth, GameScreen.screenWidth - this.altPixelWidth >> 1, this.logoY + this.pixelHeight + 7, this.altPixelWidth, this.altPixelHeight, true);
       graphics.drawImage(game.sideImage, this.sideImageX, this.logoY + this.pixelHeight, 24);
       GraphicsUtil.drawRegionFlipped(graphics, game.sideImage, GameScreen.screenWidth - this.sideImageX, this.logoY + this.pixelHeight, 20, 2);
       drawFrame(graphics, this.screenFrameCorner, this.screenFrameEdge, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
       // A set dialogText overlays a dialog box on top of the whole title sequence.
       if(this.dialogText != null) {
          drawMessageBox(graphics, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 200, 25);
          graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
          this.drawOkKey(graphics);
          this.drawBackKey(graphics);
       }

    }
    Image menuSideImage = null;
    private Image[] tileImages = null;
    private Image panelImage = null;
    private Image overlayImage = null;
    private Image headerImage = null;
    private int textMargin = 0;
    public byte subMenuIndex = 0;
    private byte menuMode = 0;
    public static byte lastSelection = -1;
    private String introText = "";
    private short linesPerPage = 14;
    private String[][] textPages = null;
    private int[] menuValues = new int[5];
    private String popupText;
    private boolean dialogOpen;
    private static int itemSpacing = 22;
    public byte menuCursor;
    private short phaseTimer;
    private static int refreshDelay = 30;

    public final void updateTitleScreen() {
        // Phase 4 waits for any key and moves to phase 5 with its timer restarted. Menu keys are
        // read only in phase 7, once titleTimer is exactly 5.
        if (titlePhase == 4) {
            if (GameScreen.checkAnyKey()) {
                titleTimer = 0;
                titlePhase = 5;
                return;
            }
        } else if (titlePhase == 7 && titleTimer == 5) {
            if (GameScreen.checkKey(4) || GameScreen.checkKey(4096)) {
                // While popupText is set, up and down do nothing. The popup is cleared only by key
                // 262144, at the end of this branch.
                if (popupText != null) {
                    return;
                }
                // Moving up from entry 0 wraps to the last entry. The skip of entry 1 below runs
                // after the wrap, so with no save data the cursor goes from 2 straight to 0.
                if (--menuCursor < 0) {
                    menuCursor = (byte) (menuItems.length - 1);
                }
                // entry 1 is skipped while there is nothing saved
                if (!GameScreen.anySaveExists() && menuCursor == 1) {
                    menuCursor--;
                }
                GameScreen.requestRepaint();
                return;
            }
            if (GameScreen.checkKey(256) || GameScreen.checkKey(8192)) {
                if (popupText != null) {
                    return;
                }
                if (++menuCursor > menuItems.length - 1) {
                    menuCursor = 0;
                }
                // Moving down onto entry 1 without save data jumps on to entry 2.
                if (!GameScreen.anySaveExists() && menuCursor == 1) {
                    menuCursor++;
                }
                GameScreen.requestRepaint();
                return;
            }
            if (GameScreen.checkKey(131072) || GameScreen.checkFire()) {
                switch (menuCursor) {
                    case 0:
                        {
                            // A new game clears the controller, the counters, the stage
                            // and the elapsed time before the intro text is split into pages.
                            game.inventory.restoreState((byte) 0);
                            resetState();
                            for (int i = game.flags.length - 1; i >= 0; i--) {
                                game.flags[i] = 0;
                            }
                            questProgress = -1;
                            GameScreen.stageId = 0;
                            game.loadMode = 1;
                            GameScreen.playTime = 0;
                            textMargin = 20;
                            // The wrap width is the span inside two margins, rounded down to a
                            // multiple of 12. This call must run while textMargin is still 20.
                            textLines = wrapText(bodyText, (GameScreen.screenWidth - (textMargin << 1)) / 12 * 12, 0, 12);
                            // The margin is recomputed only after wrapping, so it centres the
                            // wrapped block. With screenWidth 240, the first margin of 20 gives a
                            // 200 px span, which rounds down to 192, and the new margin is (240 -
                            // 192) / 2 = 24.
                            textMargin = (GameScreen.screenWidth - (GameScreen.screenWidth - (textMargin << 1)) / 12 * 12) / 2;
                            // split the wrapped lines into pages of linesPerPage lines, the last one holding the rest
                            textPages = new String[textLines.length / linesPerPage + (textLines.length % linesPerPage == 0 ? 0 : 1)][];
                            // For example, 30 lines make 3 pages of 14, 14 and 2 lines, and 28
                            // lines make exactly 2 full pages. With no lines there are no pages
                            // and the loop below does nothing.
                            int lineIndex = 0;
                            for (byte page = 0; page < textPages.length; page++) {
                                if (page < textPages.length - 1) {
                                    textPages[page] = new String[linesPerPage];
                                    for (byte line = 0; line < textPages[page].length; line++) {
                                        textPages[page][line] = textLines[lineIndex++];
                                    }
                                } else {
                                    // The last page takes whatever lines are left, which is a full
                                    // linesPerPage when the count divides evenly.
                                    textPages[page] = new String[textLines.length - lineIndex];
                                    for (byte line = 0; line < textPages[page].length; line++) {
                                        textPages[page][line] = textLines[lineIndex++];
                                    }
                                }
                            }
                            pageIndex = 0;
                            GameScreen.setState((byte) 6);
                            GameScreen.requestRepaint();
                            return;
                        }
                    case 1:
                        GameScreen.setState((byte) 20);
                        menuSelection = 0;
                        equipScroll = 0;
                        pageIndex = 0;
                        return;
                    case 2:
                        {
                            // Sound is stopped before the player is released, and both happen
                            // before the exit.
                            SoundPlayer.stopAll();
                            SoundPlayer.release();
                            game.exitGame();
                            return;
                        }
                    case 3:
                        menuCursor = 0;
                        GameScreen.setState((byte) 24);
                        // Every time the settings screen opens, the title's
                        // cursor goes back to the first entry.
                        return;
                    case 4:
                        updateToggle();
                        GameScreen.setState((byte) 11);
                        return;
                    case 5:
                        menuSelection = 0;
                        GameScreen.setState((byte) 12);
                        layoutPageText((byte) 1);
                        return;
                    case 6:
                        layoutPageText((byte) 0);
                        GameScreen.setState((byte) 13);
                        return;
                    case 7:
                        GameScreen.setState((byte) 52);
                        break;
                    default:
                        break;
                }
                return;
            }
            if (GameScreen.checkKey(262144) && popupText != null) {
                popupText = null;
            }
        }
    }

    private void drawArrow(Graphics g, Image image, int x, boolean left) {
        // The icon is shifted outward by animFrame / 3, which is 0 to 3 px. Anchor 10 is
        // RIGHT|VCENTER and anchor 6 is LEFT|VCENTER, so x is the icon's inner edge. The y is
        // always 15.
        g.drawImage(image, x + (left ? -animFrame / 3 : animFrame / 3), 15, left ? 10 : 6);
        // animFrame is shared by every call, so drawing both arrows advances it twice per frame.
        // After the first wrap it cycles from 1 to 9.
        animFrame++;
        if (animFrame > 9) {
            animFrame = 1;
        }
    }

    private static void drawLabelButton(Graphics g, int x, int y, String label, int width, Image image, boolean mirrored,
            int fillColor, int textColor) {
        if (mirrored) {
            GraphicsUtil.drawRegionClipped(g, image, 0, 0, image.getWidth(), image.getHeight(), x, y, 2, 24);
        } else {
            // Unmirrored, the image sits just right of the filled area, with its left edge at x +
            // width (anchor 0 is TOP|LEFT).
            g.drawImage(image, x + width, y, 0);
        }
        g.setColor(fillColor);
        g.fillRect(x, y, width, image.getHeight());
        g.setColor(textColor);
        // A null or empty label leaves only the fill and the image.
        if (label != null && label.length() != 0) {
            GraphicsUtil.drawText(g, label, x + width / 2 + 1, y + image.getHeight() / 2 + 1, 3);
        }
    }

    // index of the first stage not yet completed, 4 when all are
    private static byte findFirstIncomplete() {

        if (!game.hero0.inParty) return 0;
        if (!game.hero1.inParty) return 1;
        if (!game.hero2.inParty) return 2;
        if (!game.hero3.inParty) return 3;
        return 4;
    }

    static void fillTiledRow(Graphics g, int x, int y, int width, Image image, byte anchor) {
        // Drawing is clipped to this width, so the last tile may overhang without showing.
        g.setClip(x, y, width, image.getHeight());
        for (short i = 0; i < width / image.getWidth(); i++) {
            g.drawImage(image, x + image.getWidth() * i, y, 0);
        }
        // One more tile, right-anchored at the far edge (24 is TOP|RIGHT), covers the remainder.
        // For example, a width of 50 with 16 px tiles draws at 0, 16 and 32, then 34 to 50.
        g.drawImage(image, x + width, y, 24);
        // The clip is reset to the full screen rather than restored, so any clip the caller had
        // set is lost.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    // draws a number from a strip of ten digit glyphs (the strip is 11 glyphs wide), right-aligned at x
    private void drawNumber(Graphics g, Image digits, int value, int x, int y, boolean fromLeft) {
        // With fromLeft set, x is moved right by one glyph per digit, so x becomes the number's
        // left edge. For example, 123 with 8 px glyphs is right-aligned at x + 24. On this path,
        // values of 100000 or more draw nothing.
        if (fromLeft) {
            if (value < 10) {
                drawNumber(g, digits, value, x + 1 * digits.getWidth() / 11, y, false);
                return;
            }
            if (value >= 10 && value < 100) {
                drawNumber(g, digits, value, x + 2 * digits.getWidth() / 11, y, false);
                return;
            }
            if (value >= 100 && value < 1000) {
                drawNumber(g, digits, value, x + 3 * digits.getWidth() / 11, y, false);
                return;
            }
            if (value >= 1000 && value < 10000) {
                drawNumber(g, digits, value, x + 4 * digits.getWidth() / 11, y, false);
                return;
            }
            if (value >= 10000 && value < 100000) {
                drawNumber(g, digits, value, x + 5 * digits.getWidth() / 11, y, false);
            }
            return;
        }
        try {
            // Zero needs its own glyph because the loop below does not run for it. Negative values
            // draw nothing.
            if (value == 0) {
                GraphicsUtil.drawRegionClipped(g, digits, 0, 0, digits.getWidth() / 11, digits.getHeight(),
                        x - digits.getWidth() / 11, y, 0, 0);
                return;
            }
            // Digits are drawn right to left. value % 10 picks the glyph that many glyph widths
            // into the strip, and then x moves left by one glyph.
            for (; value > 0; value /= 10) {
                GraphicsUtil.drawRegionClipped(g, digits, digits.getWidth() / 11 * (value % 10), 0, digits.getWidth() / 11,
                        digits.getHeight(), x - digits.getWidth() / 11, y, 0, 0);
                x -= digits.getWidth() / 11;
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    final void drawScreen(Graphics g, int x, int y, byte layout) {
        menuSideImage.getHeight();
        menuSideImage.getHeight();
        boardImage.getWidth();
        // Only layout 15 uses this value: screenWidth / 25, e.g. 9 px on a 240 px screen.
        int tilesize = GameScreen.screenWidth / GameScreen2.columnDivisor;
        // The layout number picks what to draw.
        switch (layout) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 16: 
            case 17: 
            case 18: 
            case 19: 
            case 20: 
            case 21: 
            case 22: 
            case 23: 
            case 24: {
                g.setColor(0);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                // 4731958 is 0x483436, i.e. (72, 52, 54), the same colour as the tab boxes. It
                // stops 1 px above the bottom area, leaving a black line there.
                g.setColor(4731958);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight - backgroundImage3.getHeight() - 1);
                if (layout >= 20 && layout <= 24) {
                    // Layouts 20 to 24 also tile Flags.images[0] across 24 columns, once at y 31
                    // and once just above the bottom area.
                    int tileWidth = Flags.images[0].getWidth();
                    int tileHeight = Flags.images[0].getHeight();
                    for (int column = 23; column >= 0; column--) {
                        g.drawImage(Flags.images[0], column * tileWidth, 31, 20);
                        GraphicsUtil.drawRegionClipped(g, Flags.images[0], 0, 0, tileWidth, tileHeight, column * tileWidth, GameScreen.screenHeight - 34 - tileHeight, 1, 20);
                    }
                }
                // The header is a left corner inset by the border image's height, the same corner
                // at the right edge, and cellImage tiled between them. The middle span is the
                // screen width minus two insets and two corner widths.
                g.drawImage(boardImage, screenFrameEdge.getHeight(), screenFrameEdge.getHeight(), 20);
                GraphicsUtil.drawRegionClipped(g, boardImage, 0, 0, boardImage.getWidth(), boardImage.getHeight(), GameScreen.screenWidth - screenFrameEdge.getHeight(), screenFrameEdge.getHeight(), 2, 24);
                fillTiledRow(g, screenFrameEdge.getHeight() + boardImage.getWidth(), screenFrameEdge.getHeight(), GameScreen.screenWidth - 2 * screenFrameEdge.getHeight() - 2 * boardImage.getWidth(), cellImage, (byte)0);
                switch (layout) {
                    case 0: {
                        // Anchor 3 is HCENTER|VCENTER, so the icon is centred on the header, 2 px
                        // above its middle. Layouts 4 and 5 draw no icon.
                        g.drawImage(badgeImage, GameScreen.screenWidth / 2, screenFrameEdge.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 1: {
                        g.drawImage(candleImage, GameScreen.screenWidth / 2, screenFrameEdge.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 2: {
                        g.drawImage(crystalImage, GameScreen.screenWidth / 2, screenFrameEdge.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 3: {
                        g.drawImage(gateImage, GameScreen.screenWidth / 2, screenFrameEdge.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 6: {
                        g.drawImage(hookImage, GameScreen.screenWidth / 2, screenFrameEdge.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 16: 
                    case 17: 
                    case 18: 
                    case 19: {
                        // Layouts 16 to 19 use itemImages 0 to 3.
                        g.drawImage(itemImages[layout - 16], GameScreen.screenWidth / 2, screenFrameEdge.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 20: {
                        g.drawImage(Flags.images[26], GameScreen.screenWidth / 2, screenFrameEdge.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 21: {
                        g.drawImage(Flags.images[28], GameScreen.screenWidth / 2, screenFrameEdge.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 22: {
                        g.drawImage(defenseIcon, GameScreen.screenWidth / 2, screenFrameEdge.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 23: {
                        g.drawImage(Flags.images[27], GameScreen.screenWidth / 2, screenFrameEdge.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 24: {
                        g.drawImage(Flags.images[29], GameScreen.screenWidth / 2, screenFrameEdge.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    default:
                        break;
                }
                drawFrame(g, screenFrameCorner, screenFrameEdge, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight - backgroundImage3.getHeight());
                drawDivider(g, screenFrameEdge.getHeight() + boardImage.getHeight() - 1);
                g.drawImage(bottomBarImage2, 0, GameScreen.screenHeight, 36);
                GraphicsUtil.drawRegionClipped(g, bottomBarImage2, 0, 0, bottomBarImage2.getWidth(), bottomBarImage2.getHeight(), GameScreen.screenWidth, GameScreen.screenHeight, 2, 40);
                // The colour is left at 0xFFDE99 for whatever draws next, because this branch
                // draws no text itself.
                g.setColor(16768665);
                break;
            }
            // Layout 8 is the bare frame: no icon, no divider and no bottom bar.
            case 8: {
                g.setColor(0);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                g.setColor(4731958);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight - backgroundImage3.getHeight() - 1);
                g.drawImage(boardImage, screenFrameEdge.getHeight(), screenFrameEdge.getHeight(), 20);
                GraphicsUtil.drawRegionClipped(g, boardImage, 0, 0, boardImage.getWidth(), boardImage.getHeight(), GameScreen.screenWidth - screenFrameEdge.getHeight(), screenFrameEdge.getHeight(), 2, 24);
                fillTiledRow(g, screenFrameEdge.getHeight() + boardImage.getWidth(), screenFrameEdge.getHeight(), GameScreen.screenWidth - 2 * screenFrameEdge.getHeight() - 2 * boardImage.getWidth(), cellImage, (byte)0);
                drawFrame(g, screenFrameCorner, screenFrameEdge, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight - backgroundImage3.getHeight());
                return;
            }
            case 9: 
            case 10: 
            case 11: 
            case 13: 
            case 14: {
                g.setColor(0);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                g.setColor(4731958);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight - backgroundImage3.getHeight() - 1);
                g.drawImage(boardImage, screenFrameEdge.getHeight(), screenFrameEdge.getHeight(), 20);
                GraphicsUtil.drawRegionClipped(g, boardImage, 0, 0, boardImage.getWidth(), boardImage.getHeight(), GameScreen.screenWidth - screenFrameEdge.getHeight(), screenFrameEdge.getHeight(), 2, 24);
                fillTiledRow(g, screenFrameEdge.getHeight() + boardImage.getWidth(), screenFrameEdge.getHeight(), GameScreen.screenWidth - 2 * screenFrameEdge.getHeight() - 2 * boardImage.getWidth(), cellImage, (byte)0);
                // Only layout 9 shows a cannon image, chosen by heroIndex 0 to 3. Any other
                // value shows none.
                if (layout == 9 && this.heroIndex == 0) {
                    g.drawImage(cannonImages[0], GameScreen.screenWidth - 10, 262, 40);
                } else if (layout == 9 && this.heroIndex == 1) {
                    g.drawImage(cannonImages[1], GameScreen.screenWidth - 10, 262, 40);
                } else if (layout == 9 && this.heroIndex == 2) {
                    g.drawImage(cannonImages[2], GameScreen.screenWidth - 10, 262, 40);
                } else if (layout == 9 && this.heroIndex == 3) {
                    g.drawImage(cannonImages[3], GameScreen.screenWidth - 10, 262, 40);
                }
                drawFrame(g, screenFrameCorner, screenFrameEdge, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight - backgroundImage3.getHeight());
                drawDivider(g, screenFrameEdge.getHeight() + boardImage.getHeight() - 1);
                // centre x of the five tabs
                int[] arrowX = new int[5];
                for (byte tab = 0; tab < 5; tab++) {
                    // The tab centres are 59, 89, 119, 149 and 179. The arrows sit 18 px outside
                    // the first and last tabs.
                    arrowX[tab] = 59 + tab * 30;
                }
                drawArrow(g, arrowLeft, arrowX[0] - 18, true);
                drawArrow(g, arrowRight, arrowX[4] + 18, false);
                g.setColor(72, 52, 54);
                for (byte tab = 0; tab < 5; tab++) {
                    // Each tab box is 17 px square and runs from its centre - 8 to its centre + 8.
                    g.fillRect(arrowX[tab] - 8, 7, 17, 17);
                }
                // Layouts 9, 10, 11, 13 and 14 map to tabs 0 to 4. The selected tab gets a 19 px
                // wide outline first, then the 17 px light fill on top, which leaves a 1 px edge
                // on each side.
                switch (layout) {
                    case 9: {
                        g.setColor(206, 169, 114);
                        g.fillRect(arrowX[0] - 8 - 1, 7, 19, 17);
                        g.setColor(255, 246, 221);
                        g.fillRect(arrowX[0] - 8, 7, 17, 17);
                        break;
                    }
                    case 10: {
                        g.setColor(206, 169, 114);
                        g.fillRect(arrowX[1] - 8 - 1, 7, 19, 17);
                        g.setColor(255, 246, 221);
                        g.fillRect(arrowX[1] - 8, 7, 17, 17);
                        break;
                    }
                    case 11: {
                        g.setColor(206, 169, 114);
                        g.fillRect(arrowX[2] - 8 - 1, 7, 19, 17);
                        g.setColor(255, 246, 221);
                        g.fillRect(arrowX[2] - 8, 7, 17, 17);
                        break;
                    }
                    case 13: {
                        g.setColor(206, 169, 114);
                        g.fillRect(arrowX[3] - 8 - 1, 7, 19, 17);
                        g.setColor(255, 246, 221);
                        g.fillRect(arrowX[3] - 8, 7, 17, 17);
                        break;
                    }
                    case 14: {
                        g.setColor(206, 169, 114);
                        g.fillRect(arrowX[4] - 8 - 1, 7, 19, 17);
                        g.setColor(255, 246, 221);
                        g.fillRect(arrowX[4] - 8, 7, 17, 17);
                        break;
                    }
                    default:
                        break;
                }
                for (byte tab = 0; tab < 5; tab++) {
                    // discImage is a strip of five equal parts, one centred on each tab.
                    GraphicsUtil.drawRegionClipped(g, discImage, tab * discImage.getWidth() / 5, 0, discImage.getWidth() / 5, discImage.getHeight(), arrowX[tab], 15, 0, 3);
                }
                g.setColor(143, 101, 105);
                // Three bands of 5, 6 and 4 px fill the 15 px below rockImage's height. The second
                // divider goes 20 px below the first.
                g.fillRect(screenFrameEdge.getHeight(), screenFrameEdge.getHeight() + boardImage.getHeight() + rockImage.getHeight(), GameScreen.screenWidth - 2 * screenFrameEdge.getHeight(), 5);
                g.setColor(107, 73, 79);
                g.fillRect(screenFrameEdge.getHeight(), screenFrameEdge.getHeight() + boardImage.getHeight() + rockImage.getHeight() + 5, GameScreen.screenWidth - 2 * screenFrameEdge.getHeight(), 6);
                g.setColor(72, 52, 54);
                g.fillRect(screenFrameEdge.getHeight(), screenFrameEdge.getHeight() + boardImage.getHeight() + rockImage.getHeight() + 11, GameScreen.screenWidth - 2 * screenFrameEdge.getHeight(), 4);
                drawDivider(g, screenFrameEdge.getHeight() + boardImage.getHeight() - 1 + 20);
                g.setColor(16768665);
                switch (layout) {
                    case 9: {
                        GraphicsUtil.drawText(g, "\u4eba\u7269\u5c5e\u6027", GameScreen.screenWidth / 2, 40, 3);
                        break;
                    }
                    case 10: {
                        GraphicsUtil.drawText(g, "\u4f7f\u7528\u88c5\u5907", GameScreen.screenWidth / 2, 40, 3);
                        break;
                    }
                    case 11: {
                        GraphicsUtil.drawText(g, "\u7269\u54c1", GameScreen.screenWidth / 2, 40, 3);
                        break;
                    }
                    case 13: {
                        GraphicsUtil.drawText(g, "\u67e5\u770b\u60c5\u62a5", GameScreen.screenWidth / 2, 40, 3);
                        break;
                    }
                    case 14: {
                        GraphicsUtil.drawText(g, "\u7cfb\u7edf\u8bbe\u7f6e", GameScreen.screenWidth / 2, 40, 3);
                        break;
                    }
                    default:
                        break;
                }
                g.drawImage(bottomBarImage2, 0, GameScreen.screenHeight, 36);
                GraphicsUtil.drawRegionClipped(g, bottomBarImage2, 0, 0, bottomBarImage2.getWidth(), bottomBarImage2.getHeight(), GameScreen.screenWidth, GameScreen.screenHeight, 2, 40);
                // Layout 10 with equipPhase 1 draws the equipment panel instead of the selected
                // title. Layout 9 draws neither.
                if (layout == 10 && equipPhase == 1) {
                    drawCornerImage(g, 0, 0, true, this.backgroundImage3);
                    GraphicsUtil.drawRegionClipped(g, this.backgroundImage3, 0, 0, this.backgroundImage3.getWidth(), this.backgroundImage3.getHeight(), this.backgroundImage3.getWidth(), GameScreen.screenHeight, 2, 36);
                    // The full-screen clip is set again before equipImage is drawn.
                    g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    drawCornerImage(g, ((this.backgroundImage3.getWidth() << 1) - this.equipImage.getWidth()) / 2, this.backgroundImage3.getHeight() / 2 - this.equipImage.getHeight() / 2, true, this.equipImage);
                } else if (layout != 9) {
                    drawOkKey(g);
                }
                // drawBackKey runs on every tab layout, after everything else.
                drawBackKey(g);
                return;
            }
            case 15: {
                int columns = GameScreen.screenWidth / bottomBarImage2.getWidth();
                // Using <= draws one extra tile to cover the remainder. For example, 240 / 50 = 4
                // gives five tiles, reaching 250. Anchor 36 is BOTTOM|LEFT.
                for (byte column = 0; column <= columns; column++) {
                    g.drawImage(bottomBarImage2, column * bottomBarImage2.getWidth(), GameScreen.screenHeight, 36);
                }
                g.setColor(5125683);
                // The band starts 2 px above the top of the door image.
                g.fillRect(0, GameScreen.screenHeight - doorImage.getHeight() - 2, GameScreen.screenWidth, doorImage.getHeight() + 4);
                g.drawImage(doorImage, 0, GameScreen.screenHeight, 36);
                GraphicsUtil.drawRegionClipped(g, doorImage, 0, 0, doorImage.getWidth(), doorImage.getHeight(), GameScreen.screenWidth - doorImage.getWidth(), GameScreen.screenHeight - doorImage.getHeight(), 2, 0);
                drawCornerImage(g, tilesize, 2, true, this.backgroundImage3);
                drawCornerImage(g, tilesize, 2, false, this.backgroundImage3);
                return;
            }
            default:
                break;
        }
    }

    private void drawDivider(Graphics g, int y) {
        // The end pieces reach 2 px into the border inset on each side, and the rock fill is 4 px
        // wider to meet them. The fill sits 1 px lower than the end pieces.
        g.drawImage(cloudImage, screenFrameEdge.getHeight() - 2, y, 0);
        GraphicsUtil.drawRegionClipped(g, cloudImage, 0, 0, cloudImage.getWidth(), cloudImage.getHeight(), GameScreen.screenWidth - screenFrameEdge.getHeight() + 2, y, 2, 24);
        fillTiledRow(g, screenFrameEdge.getHeight() + cloudImage.getWidth() - 2, y + 1, GameScreen.screenWidth - 2 * screenFrameEdge.getHeight() - 2 * cloudImage.getWidth() + 4, rockImage, (byte)0);
    }
    /**
     * Tiles one edge image around a frame and puts a corner image in each corner. The fill is
     * inset by the edge height on every side. Corners are drawn last so they cover the ends of the
     * edge tiles. Example: width 100, corner 8, edge 16 gives an inner span of 84: five full tiles
     * cover 80, then a tile ending at x + 92 covers the last 4 pixels.
     */
    static void drawFilledFrame(Graphics graphics, Image cornerImage, Image edgeImage, int x, int y, int width, int height, int color)
    {
        graphics.setColor(color);
        graphics.fillRect(x + edgeImage.getHeight(), y + edgeImage.getHeight(), width - 2 * edgeImage.getHeight(), height - 2 * edgeImage.getHeight());
        // When the span between the corners is narrower than one tile, a single tile is drawn
        // against the right corner and clipped to the span.
        if(width - 2 * cornerImage.getWidth() < edgeImage.getWidth())
        {
            graphics.setClip(x + cornerImage.getWidth(), y, width - 2 * cornerImage.getWidth(), height);
            graphics.drawImage(edgeImage, x + width - cornerImage.getWidth(), y, Graphics.TOP | Graphics.RIGHT);
            graphics.drawImage(edgeImage, x + width - cornerImage.getWidth(), (y + height) - edgeImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
        } else
        {
            byte tileCount = (byte)((width - 2 * cornerImage.getWidth()) / edgeImage.getWidth());
            graphics.setClip(x + cornerImage.getWidth(), y, width - 2 * cornerImage.getWidth(), height);
            for(byte tile = 0; tile < tileCount; tile++)
            {
                graphics.drawImage(edgeImage, x + cornerImage.getWidth() + tile * edgeImage.getWidth(), y, 0);
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), x + cornerImage.getWidth() + tile * edgeImage.getWidth(), (y + height) - edgeImage.getHeight(), 3, 0);
            }

            graphics.drawImage(edgeImage, x + width - cornerImage.getWidth(), y, Graphics.TOP | Graphics.RIGHT);
            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), (x + width - cornerImage.getWidth()) - edgeImage.getWidth(), (y + height) - edgeImage.getHeight(), 3, 0);
        }
        if(height - 2 * cornerImage.getHeight() < edgeImage.getWidth())
        {
            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, height - 2 * cornerImage.getHeight(), edgeImage.getHeight(), x, y + cornerImage.getWidth(), 0x0006, 0);
            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, height - 2 * cornerImage.getHeight(), edgeImage.getHeight(), (x + width) - edgeImage.getHeight(), y + cornerImage.getWidth(), 0x0005, 0);
        } else
        {
            byte sideTileCount = (byte)((height - 2 * cornerImage.getWidth()) / edgeImage.getWidth());
            for(byte sideTile = 0; sideTile < sideTileCount; sideTile++)
            {
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), x, y + cornerImage.getWidth() + sideTile * edgeImage.getWidth(), 0x0006, 0);
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), (x + width) - edgeImage.getHeight(), y + cornerImage.getWidth() + sideTile * edgeImage.getWidth(), 0x0005, 0);
            }

            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), x, (y - cornerImage.getWidth() + height) - edgeImage.getWidth(), 0x0006, 0);
            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), (x + width) - edgeImage.getHeight(), (y - cornerImage.getWidth() + height) - edgeImage.getWidth(), 0x0005, 0);
        }
        // The clip stays set to the frame box after return, so callers must reset it before
        // drawing elsewhere.
        graphics.setClip(x, y, width, height);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), x, y, 0, 0);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), (x + width) - cornerImage.getWidth(), y, 0x0002, 0);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), x, (y + height) - cornerImage.getHeight(), 0x0001, 0);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), (x + width) - cornerImage.getWidth(), (y + height) - cornerImage.getHeight(), 3, 0);
    }

    static void drawFrame(Graphics graphics, Image cornerImage, Image edgeImage, int x, int y, int width, int height)
    {
        if(width - 2 * cornerImage.getWidth() < edgeImage.getWidth())
        {
            graphics.setClip(x + cornerImage.getWidth(), y, width - 2 * cornerImage.getWidth(), height);
            graphics.drawImage(edgeImage, x + width - cornerImage.getWidth(), y, Graphics.TOP | Graphics.RIGHT);
            graphics.drawImage(edgeImage, x + width - cornerImage.getWidth(), (y + height) - edgeImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
        } else
        {
            byte tileCount = (byte)((width - 2 * cornerImage.getWidth()) / edgeImage.getWidth());
            graphics.setClip(x + cornerImage.getWidth(), y, width - 2 * cornerImage.getWidth(), height);
            for(byte tile = 0; tile < tileCount; tile++)
            {
                graphics.drawImage(edgeImage, x + cornerImage.getWidth() + tile * edgeImage.getWidth(), y, 0);
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), x + cornerImage.getWidth() + tile * edgeImage.getWidth(), (y + height) - edgeImage.getHeight(), 3, 0);
            }

            graphics.drawImage(edgeImage, x + width - cornerImage.getWidth(), y, Graphics.TOP | Graphics.RIGHT);
            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), (x + width - cornerImage.getWidth()) - edgeImage.getWidth(), (y + height) - edgeImage.getHeight(), 3, 0);
        }
        if(height - 2 * cornerImage.getHeight() < edgeImage.getWidth())
        {
            // A non-positive side span draws nothing here, unlike drawFilledFrame.
            if(height - 2 * cornerImage.getHeight() > 0)
            {
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, height - 2 * cornerImage.getHeight(), edgeImage.getHeight(), x, y + cornerImage.getWidth(), 0x0006, 0);
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, height - 2 * cornerImage.getHeight(), edgeImage.getHeight(), (x + width) - edgeImage.getHeight(), y + cornerImage.getWidth(), 0x0005, 0);
            }
        } else
        {
            byte sideTileCount = (byte)((height - 2 * cornerImage.getWidth()) / edgeImage.getWidth());
            for(byte sideTile = 0; sideTile < sideTileCount; sideTile++)
            {
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), x, y + cornerImage.getWidth() + sideTile * edgeImage.getWidth(), 0x0006, 0);
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), (x + width) - edgeImage.getHeight(), y + cornerImage.getWidth() + sideTile * edgeImage.getWidth(), 0x0005, 0);
            }

            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), x, (y - cornerImage.getWidth() + height) - edgeImage.getWidth(), 0x0006, 0);
            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), (x + width) - edgeImage.getHeight(), (y - cornerImage.getWidth() + height) - edgeImage.getWidth(), 0x0005, 0);
        }
        graphics.setClip(x, y, width, height);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), x, y, 0, 0);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), (x + width) - cornerImage.getWidth(), y, 0x0002, 0);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), x, (y + height) - cornerImage.getHeight(), 0x0001, 0);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), (x + width) - cornerImage.getWidth(), (y + height) - cornerImage.getHeight(), 3, 0);
    }

    // Draws an image at the bottom of the screen, offset from the left or the right edge.
    private static void drawCornerImage(Graphics graphics, int offsetX, int offsetY, boolean fromLeft, Image image)
    {
        graphics.drawImage(image, fromLeft ? offsetX : GameScreen.screenWidth - offsetX - image.getWidth(), GameScreen.screenHeight - image.getHeight() - offsetY, 0);
    }

    // Splits text into lines; characters below 0x80 take half the width of other characters.
    public static String[] wrapText(String text, int width, int reserved, int charWidth)
    {
        // Example: width 240, charWidth 12 gives 20 characters per line. With reserved 2, maxWidth
        // is (20 - 2) * 12 = 216.
        int charsPerLine = width / charWidth;
        int maxWidth = (charsPerLine - reserved) * charWidth;
        int lineIndex = 0;
        String[] allLines = (String[])null;
        try
        {
            // reserved must be less than width / charWidth, or the division throws. The catch then
            // returns an empty array. If the lines outgrow this array, the lines stored so far are
            // returned.
            allLines = new String[(text.length() / (charsPerLine - reserved)) + 50];
            String currentLine = "";
            int currentWidth = 0;
            int j = 0;
            while(j < text.length()) 
            {
                char c = text.charAt(j);
                int glyphWidth = 0;
                // With charWidth 12, characters below 0x80 cost 6 and all others 12, so a 240
                // budget holds 40 narrow or 20 wide characters.
                if(c < '\200')
                {
                    glyphWidth = charWidth / 2;
                } else
                {
                    glyphWidth = charWidth;
                }
                // Newlines are never copied into a line. A newline on an empty line is skipped, so
                // consecutive newlines yield no blank lines.
                if(c == '\n')
                {
                    if(currentWidth == 0)
                    {
                        j++;
                        continue;
                    }
                    j++;
                    currentWidth = 0;
                    allLines[lineIndex] = currentLine;
                    currentLine = "";
                    lineIndex++;
                    continue;
                }
                if(currentWidth + glyphWidth > maxWidth)
                {
                    currentWidth = 0;
                    // A '^' right after the overflowing character keeps that character on this
                    // line past maxWidth, and the '^' itself is consumed.
                    if(j + 1 < text.length() && text.charAt(j + 1) == '^')
                    {
                        currentLine += c;
                        j += 2;
                        allLines[lineIndex] = currentLine;
                        currentLine = "";
                        lineIndex++;
                    }  else
                    {
                        c = text.charAt(j);
                        boolean isPunctuation = false;
                        // These punctuation marks are kept at the end of the full line rather than
                        // starting the next one.
                        if(c == '\uFF0C' || c == '\uFF01' || c == '\u3002' || c == '\u2026' || c == '\uFF5E' || c == '\uFF0F' || c == '\u300A' || c == '\u300B' || c == '\uFF1F' || c == '\u3001' || c == '\uFF1B' || c == '\uFF1A' || c == '\uFF08' || c == '\uFF09' || c == '\uFF3B' || c == '\uFF3D' || c == '\u3000' || c == '\u201C' || c == '\u201D')
                        {
                            isPunctuation = true;
                        }
                        if(isPunctuation)
                        {
                            currentLine += c;
                            j++;
                            allLines[lineIndex] = currentLine;
                            currentLine = "";
                            lineIndex++;
                        } else
                        {
                            // j is not advanced, so the same character is tried again at the start
                            // of the next line.
                            allLines[lineIndex] = currentLine;
                            currentLine = "";
                            lineIndex++;
                        }
                    }
                } else
                {
                    currentLine += c;
                    currentWidth += glyphWidth;
                    j++;
                }
            }
            if(!currentLine.equals(""))
            {
                allLines[lineIndex] = currentLine;
                lineIndex++;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // Copies into an array of exactly lineIndex entries, which drops the unused slack.
        String result[] = new String[lineIndex];
        for(int l = 0; l < lineIndex; l++)
        {
            result[l] = allLines[l];
        }

        return result;
    }

    /**
     * If the text needs more rows than height / 18 (for example, height 180 gives 10), it is rewrapped
     * 12 pixels narrower.
     */
    public static String[] wrapMessage(String message, int width, int height, int reserved, int charWidth, int lineHeight)
    {
        String firstWrap[] = wrapText(message, width, 0, 12);
        int maxLines = height / 18;
        int extra = firstWrap.length - maxLines;
        String finalRes[];
        if(extra > 0)
        {
            finalRes = wrapText(message, width - 12, 0, 12);
        } else
        {
            finalRes = wrapText(message, width, 0, 12);
        }
        return finalRes;
    }

    private void drawLines(Graphics graphics, String allLines[], int startX, int startY, int width, int height, int blockWidth, int lineHeight, int color)
    {
        // scrollPos is the scroll offset. Lines from counter onward are shown, one row per
        // lineHeight pixels.
        counter = scrollPos;
        // Centres a block of width blockWidth inside width.
        int textX = startX + (width - blockWidth) / 2;
        // Example: height 100, row height 18 gives 5 rows. The leftover 10 pixels are split, so
        // startY moves down 5.
        int rowCount = height / lineHeight;
        startY += (height - rowCount * lineHeight) / 2;
        // The number of lines that do not fit, which is the largest useful scroll offset, never
        // below 0.
        maxScroll = allLines.length - rowCount;
        if(maxScroll < 0)
        {
            maxScroll = 0;
        }
        graphics.setColor(color);
        int i = 0;
        do
        {
            if(i >= rowCount)
            {
                break;
            }
            // Only checks i against the length, so counter must stay at or below allLines.length -
            // rowCount. drawScrollableText keeps scrollPos within lastIndex.
            if(i < allLines.length)
            {
                if(GameScreen.getState() == 13)
                {
                    // These two exact strings are centred on the screen. Every other line is
                    // left-aligned at the block position.
                    if(allLines[i + counter].equals("\u6076\u9B54\u6CD5\u5219-\u5200\u950B") || allLines[i + counter].equals("1.0.0"))
                    {
                        GraphicsUtil.drawText(graphics, allLines[i + counter], GameScreen.screenWidth / 2, startY + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
                    } else
                    {
                        GraphicsUtil.drawText(graphics, allLines[i + counter], textX, startY + i * lineHeight, 0);
                    }
                } else
                {
                    if(allLines[i + counter].equals("\u6076\u9B54\u6CD5\u5219-\u5200\u950B") || allLines[i + counter].equals("1.0.0"))
                    {
                        GraphicsUtil.drawText(graphics, allLines[i + counter], GameScreen.screenWidth / 2, startY + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
                    } else
                    {
                        GraphicsUtil.drawText(graphics, allLines[i + counter], textX, startY + i * lineHeight, 0);
                    }
                }
            }
            i++;
        } while(true);
    }

    /**
     * Rows are 18 pixels. lastIndex is the largest scroll offset and is 0 when everything fits.
     */
    private void drawScrollableText(Graphics graphics, String lines[], int x, int y, int width, int height, int blockWidth, int charWidth, int lineHeight, int color)
    {
        int inset = GameScreen.screenWidth / columnDivisor;
        int rowCount = height / 18;
        lastIndex = lines.length - rowCount;
        if(lastIndex < 0)
        {
            lastIndex = 0;
        }
        if(lastIndex == 0)
        {
            drawLines(graphics, lines, x, y, width, height, blockWidth, 18, color);
        } else
        {
            drawLines(graphics, lines, x, y, width, height, blockWidth, 18, color);
            // Keys are read only when the text can scroll. Lines are drawn before the offset
            // changes, so a move shows on the next call. Input is cleared after each handled key.
            if(GameScreen.checkKey(4096) || GameScreen.checkKey(4))
            {
                if(scrollPos > 0)
                {
                    scrollPos--;
                }
                GameScreen.clearInput();
            } else
            if(GameScreen.checkKey(8192) || GameScreen.checkKey(256))
            {
                if(scrollPos < lastIndex)
                {
                    scrollPos++;
                }
                GameScreen.clearInput();
            }
        }
        if(lastIndex != 0)
        {
            // The bar sits right of the text, inset top and bottom by screenWidth / 25, which is 9
            // pixels on a 240-wide screen.
            drawScrollBar(graphics, x + width, y + inset, height - inset * 2);
        }
    }

    private void drawScrollBar(Graphics graphics, int x, int y, int height)
    {
        // Forced to at least 1 so the division below cannot be by zero. This also changes the
        // field.
        if(lastIndex <= 0)
        {
            lastIndex = 1;
        }
        int barY = y + 1;
        int barHeight = 10;
        // Example: height 100 gives a travel of 88. With offset 3 of 6, the thumb sits 1 + 44
        // pixels below y.
        int travel = height - 2 - barHeight;
        // Resets the clip first, because the frame drawers leave it narrowed.
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(x, y, 4, height);
        graphics.setColor(0xffffff);
        graphics.fillRect(x + 1, barY + (travel * scrollPos) / lastIndex, 2, barHeight);
    }
    private byte iconTipAlign;
    private static byte animPhase = 0;

    public final void readEntries(DataInputStream dis)
    {
        try
        {
            // Format: a short count, then that many key/value pairs of UTF strings. On a read
            // error the table keeps the pairs read so far; a negative count leaves the previous
            // table.
            int count = dis.readShort();
            keyValuePairs = new String[count][2];
            for(int i = 0; i < count; i++)
            {
                keyValuePairs[i][0] = dis.readUTF();
                keyValuePairs[i][1] = dis.readUTF();
            }

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void readHeader(DataInputStream dis)
    {
        try
        {
            // The leading short is read and discarded. The five strings must follow in this order.
            // Fields read before a failure keep their new values.
            dis.readShort();
            bodyText = dis.readUTF();
            authorText = dis.readUTF();
            controlsText = dis.readUTF();
            rulesText = dis.readUTF();
            summaryText = dis.readUTF();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void applyTheme(byte phase)
    {
        switch(phase)
        {
        default:
            break;

        case 5:
            particleX = new short[20];
            particleY = new short[20];
            particleLength = new short[20];
            for(int i = 0; i < 20; i++)
            {
                // Particles start above the screen at y of -10 or less.
                particleY[i] = (short)(-10 - Math.abs(GraphicsUtil.randomInRange(0, 300)));
                // The base x spans 0 to 300. Particles that start higher are shifted right by (-y
                // / 20) * slant. For example, y = -210 with slant 1 adds 10.
                particleX[i] = (short)(Math.abs(GraphicsUtil.nextNonNegativeRandom() & 0xff) * 300 / 255 + (-particleY[i] / 20) * slant);
                particleLength[i] = (short)Math.abs(GraphicsUtil.randomInRange(1, 3));
            }

            break;

        case 1:
        case 2:
        case 4:
            initParticles();
            break;

        case 3:
            initParticles();
            // Only phase 3 also restarts shownDrops at dropCount.
            shownDrops = dropCount;
            break;
        }
        // Every phase value is stored, including ones with no case above.
        animPhase = phase;
    }

    static 
    {
        sharedImage = null;
    }

    /**
     * Draws the weather layer for the current animPhase, then the optional white flash. Every
     * phase shares the static particle arrays, so a drop keeps its position when the phase
     * changes.
     */
    public final void drawOverlay(Graphics g)
    {
        switch (animPhase)
        {
            case 1:
            {
                short drop = 0;
                g.setColor(0xC0C0C0);
                // drop is compared before it is incremented, so the body sees indices 1 through
                // dropCount - 1 (1 to 49 at 50). Index 0 is never drawn here.
                while (drop++ < dropCount - 1)
                {
                    if (particleY[drop] >= 300)
                    {
                        // A drop that has reached y 300 respawns above the top edge, between 10
                        // and about 310 pixels up.
                        particleY[drop] = (short) (-10 - Math.abs(GraphicsUtil.randomInRange(0, 300)));
                        // The x value spreads drops over 0..300. It then adds back the sideways
                        // drift the drop will make before it becomes visible. For example, y =
                        // -110 gives 110 / 20 = 5, times slant 1, so the drop starts 5 pixels
                        // further right.
                        particleX[drop] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 255) * 300 / 255 + (-particleY[drop] / 20 * slant));
                        particleAge[drop] = 0;
                        // r & 5 can only be 0, 1, 4 or 5, so streak lengths are 6, 7, 10 or 11.
                        particleLength[drop] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 5) + 6);
                    }
                    g.drawLine(particleX[drop], particleY[drop], particleX[drop] - slant, particleY[drop] + particleLength[drop]);
                    particleAge[drop] += 25;
                    particleY[drop] += fallSpeedSlow;
                    particleX[drop] -= slant;
                }
                break;
            }
            case 2:
            {
                short drop = 0;
                g.setColor(0xC0C0C0);
                while (drop++ < dropCount - 1)
                {
                    if (particleY[drop] >= 300)
                    {
                        particleY[drop] = (short) (-10 - Math.abs(GraphicsUtil.randomInRange(0, 300)));
                        particleX[drop] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 255) * 300 / 255 + (-particleY[drop] / 20 * slant));
                        particleAge[drop] = 0;
                        particleLength[drop] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 5) + 6);
                    }
                    g.drawLine(particleX[drop], particleY[drop], particleX[drop] - slant, particleY[drop] + particleLength[drop]);
                    particleAge[drop] += 25;
                    // Same as phase 1 but falls 30 per frame. Every 100 frames it also starts a
                    // flash of 1 to 6 white frames.
                    particleY[drop] += fallSpeedFast;
                    particleX[drop] -= slant;
                }
                if (++weatherFrame >= 100)
                {
                    weatherFrame = 0;
                    flashing = true;
                    flashTimer = (byte) GraphicsUtil.randomInRange(1, 6);
                }
                break;
            }
            case 3:
            {
                // the number of drawn drops rises and falls over a cycle
                if (++weatherFrame >= 300)
                {
                    if (++shownDrops >= dropCount)
                    {
                        shownDrops = dropCount;
                        weatherFrame = 0;
                    }
                }
                if (weatherFrame >= 150 && weatherFrame < 300)
                {
                    if (--shownDrops <= 0)
                    {
                        shownDrops = 0;
                    }
                }

                short drop = 0;
                g.setColor(0xC0C0C0);
                // Only shownDrops - 1 drops are drawn, so indices above shownDrops keep their
                // old positions until the count grows back.
                while (drop++ < shownDrops - 1)
                {
                    if (particleY[drop] >= 300)
                    {
                        particleY[drop] = (short) (-10 - Math.abs(GraphicsUtil.randomInRange(0, 300)));
                        particleX[drop] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 255) * 300 / 255 + (-particleY[drop] / 20 * slant));
                        particleAge[drop] = 0;
                        particleLength[drop] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 5) + 6);
                    }
                    g.drawLine(particleX[drop], particleY[drop], particleX[drop] - slant, particleY[drop] + particleLength[drop]);
                    particleAge[drop] += 25;
                    particleY[drop] += fallSpeedSlow;
                    particleX[drop] -= slant;
                }
                break;
            }
            case 4:
                // Frames 1 to 150 draw light rain. Frames 151 to 250 draw heavy rain:
                // heavyDropCount - 1 drops, slant heavySlant and speed 30. A flash starts on frame
                // 150.
                if (++weatherFrame <= 150)
                {
                    short drop = 0;
                    g.setColor(0xC0C0C0);
                    while (drop++ < dropCount - 1)
                    {
                        if (particleY[drop] >= 300)
                        {
                            particleY[drop] = (short) (-10 - Math.abs(GraphicsUtil.randomInRange(0, 300)));
                            particleX[drop] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 255) * 300 / 255 + (-particleY[drop] / 20 * slant));
                            particleAge[drop] = 0;
                            particleLength[drop] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 5) + 6);
                        }
                        g.drawLine(particleX[drop], particleY[drop], particleX[drop] - slant, particleY[drop] + particleLength[drop]);
                        particleAge[drop] += 25;
                        particleY[drop] += fallSpeedSlow;
                        particleX[drop] -= slant;
                    }
                }
                if (weatherFrame > 150)
                {
                    short drop = 0;
                    g.setColor(0xC0C0C0);
                    // Indices run up to 99, which needs the arrays to hold at least heavyDropCount
                    // entries. They hold dropCount * 2 = 100.
                    while (drop++ < heavyDropCount - 1)
                    {
                        if (particleY[drop] >= 300)
                        {
                            particleY[drop] = (short) (-10 - Math.abs(GraphicsUtil.randomInRange(0, 300)));
                            particleX[drop] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 255) * 300 / 255 + (-particleY[drop] / 20 * heavySlant));
                            particleAge[drop] = 0;
                            particleLength[drop] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 5) + 6);
                        }
                        g.drawLine(particleX[drop], particleY[drop], particleX[drop] - heavySlant, particleY[drop] + particleLength[drop]);
                        particleAge[drop] += 25;
                        particleY[drop] += fallSpeedFast;
                        particleX[drop] -= heavySlant;
                    }
                }
                if (weatherFrame == 150)
                {
                    flashing = true;
                    flashTimer = (byte) GraphicsUtil.randomInRange(1, 6);
                }
                if (weatherFrame >= 250)
                {
                    weatherFrame = 0;
                }
                break;
            case 5:
            {
                short drop = 0;
                // slant is static, so after this phase the rain phases and initParticles also
                // use a slant of 5.
                slant = 5;
                g.setColor(0xFFFFFF);
                // Snow uses only the first 20 particles and, unlike the rain loops, includes index
                // 0.
                while (drop < 20)
                {
                    if (particleY[drop] >= 300)
                    {
                        particleY[drop] = (short) (-10 - Math.abs(GraphicsUtil.randomInRange(0, 300)));
                        particleX[drop] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 255) * 300 / 255 + (-particleY[drop] / 20 * slant));
                        particleLength[drop] = (short) Math.abs(GraphicsUtil.randomInRange(1, 3));
                    }
                    // Flake size picks the shape: 1 or 2 gives a square, 3 a plus sign, and
                    // anything larger a circle. Drops left over from a rain phase keep lengths 6
                    // to 11 and draw as circles until they respawn.
                    if (particleLength[drop] <= 2)
                    {
                        g.fillRect(particleX[drop], particleY[drop], particleLength[drop], particleLength[drop]);
                    }
                    else if (particleLength[drop] == 3)
                    {
                        g.fillRect(particleX[drop] + 1, particleY[drop], 1, particleLength[drop]);
                        g.fillRect(particleX[drop], particleY[drop] + 1, particleLength[drop], 1);
                    }
                    else
                    {
                        g.fillArc(particleX[drop], particleY[drop], particleLength[drop] + 1, particleLength[drop] + 1, 0, 360);
                    }

                    particleY[drop] += 6;
                    // drift sideways by a random amount
                    if (Math.abs(GraphicsUtil.nextNonNegativeRandom() % 2) == 1)
                    {
                        // r & 4 is either 0 or 4, so a flake moves 0 or 4 pixels sideways per
                        // frame.
                        short drift = (short) Math.abs(GraphicsUtil.nextNonNegativeRandom() & 4);
                        particleX[drop] += drift;
                    }
                    else
                    {
                        short drift = (short) -Math.abs(GraphicsUtil.nextNonNegativeRandom() & 4);
                        particleX[drop] += drift;
                    }
                    ++drop;
                }
                break;
            }
            default:
                break;
        }
        // while a flash is active, fill the screen white on every other frame
        if (flashing)
        {
            // The flash alternates. One frame is filled white and uses up one count of flashTimer,
            // and the next is drawn normally. A flashTimer of 3 therefore spans about 6 frames.
            if (flashToggle)
            {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                if (--flashTimer <= 0)
                {
                    flashTimer = 0;
                    flashing = false;
                }
                flashToggle = false;
                return;
            }
            flashToggle = true;
        }
    }

    /**
     * Allocates dropCount * 2 entries per array. Starting y is -10 to about 290, spread over
     * the screen, so the first frame is already full. Later respawns start above it instead.
     */
    private static void initParticles()
    {
        particleX = new short[dropCount << 1];
        particleY = new short[dropCount << 1];
        particleLength = new short[dropCount << 1];
        particleAge = new short[dropCount << 1];
        for (int k = 0; k < dropCount << 1; k++)
        {
            particleY[k] = (short) (-10 + Math.abs(GraphicsUtil.randomInRange(0, 300)));
            particleX[k] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 255) * 300 / 255 + (-particleY[k] / 20 * slant));
            particleLength[k] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 5) + 6);
        }
    }

    /**
     * Maps a region number to a weather phase for applyTheme, using a roll from randomInRange(1, 100). Each case
     * reads its thresholds in order. For case 17, rolls below 21 give 1, 21 to 35 give 2, 36 to 50
     * give 3, 51 to 80 give 4, and the rest give 0. Any region not listed always gives 0.
     */
    public static byte regionTheme(int region)
    {
        int rate = GraphicsUtil.randomInRange(1, 100);
        switch (region)
        {
            case 0:
                if (rate < 16)
                {
                    return 4;
                }
                if (rate < 31)
                {
                    return 3;
                }
                break;
            case 2:
                if (rate < 16)
                {
                    return 2;
                }
                if (rate < 31)
                {
                    return 1;
                }
                break;
            case 4:
                if (rate < 6)
                {
                    return 4;
                }
                if (rate < 11)
                {
                    return 3;
                }
                if (rate < 21)
                {
                    return 1;
                }
                break;
            case 6:
                if (rate < 11)
                {
                    return 2;
                }
                if (rate < 21)
                {
                    return 3;
                }
                break;
            case 11:
                if (rate < 21)
                {
                    return 3;
                }
                if (rate < 36)
                {
                    return 4;
                }
                break;
            case 13:
                if (rate < 6)
                {
                    return 2;
                }
                if (rate < 16)
                {
                    return 4;
                }
                break;
            case 15:
                if (rate < 6)
                {
                    return 3;
                }
                if (rate < 11)
                {
                    return 4;
                }
                if (rate < 16)
                {
                    return 1;
                }
                if (rate < 21)
                {
                    return 2;
                }
                break;
            case 17:
                if (rate < 21)
                {
                    return 1;
                }
                if (rate < 36)
                {
                    return 2;
                }
                if (rate < 51)
                {
                    return 3;
                }
                if (rate < 81)
                {
                    return 4;
                }
                break;
            case 21:
                if (rate < 71)
                {
                    return 5;
                }
                break;
            case 22:
                if (rate < 31)
                {
                    return 5;
                }
                break;
            case 24:
                if (rate < 31)
                {
                    return 5;
                }
                break;
            case 26:
                if (rate < 21)
                {
                    return 5;
                }
                break;
            case 29:
                if (rate < 71)
                {
                    return 5;
                }
                break;
            case 31:
                if (rate < 6)
                {
                    return 1;
                }
                if (rate < 11)
                {
                    return 3;
                }
                break;
            case 34:
                if (rate < 16)
                {
                    return 1;
                }
                if (rate < 31)
                {
                    return 3;
                }
                break;
        }
        return 0;
    }

    public final void drawPuzzleMenu(Graphics g)
    {
        drawScreen(g, 0, 0, (byte) 22);
        // Rows sit 20 pixels apart from y 100. Rows are 130 wide and centred, so a 240-wide screen
        // puts them at x 55.
        int[] ys = new int[puzzleNames.length];
        for (byte row = 0; row < puzzleNames.length; row++)
        {
            ys[row] = 100 + (row) * 20;
        }

        int menuWidth = 130;
        int menuHeight = 16;
        int menuX = GameScreen.screenWidth / 2 - menuWidth / 2;

        g.setColor(0xFFFFFF);
        for (byte row = 0; row < puzzleNames.length; row++)
        {
            // Outside select mode, every row shows its locked name in grey, and the highlighted
            // row still gets the frame and animation.
            if (!Flags.puzzlesUnlocked)
            {
                if (cursorIndex == row)
                {
                    drawFilledFrame(g, selectedTabBackground, arrowImage, menuX, ys[row], menuWidth, menuHeight, 0xFFDE99);
                    g.setColor(0x888888);
                    GraphicsUtil.drawText(g, lockedPuzzleNames[row], menuX + menuWidth/2 + 1, ys[row] + menuHeight/2 + 1, 3);
                    drawAnimation(g, menuX + 10, ys[row] + menuHeight/2 + 1);
                }
                else
                {
                    drawFilledFrame(g, buttonImage, buttonMask, menuX, ys[row], menuWidth, menuHeight, 0);
                    g.setColor(0x888888);
                    GraphicsUtil.drawText(g, lockedPuzzleNames[row], menuX + menuWidth/2 + 1, ys[row] + menuHeight/2 + 1, 3);
                }
            }
            else
            {
                if (cursorIndex == row)
                {
                    drawFilledFrame(g, selectedTabBackground, arrowImage, menuX, ys[row], menuWidth, menuHeight, 0xFFDE99);
                    g.setColor(0);
                    GraphicsUtil.drawText(g, puzzleNames[row], menuX + menuWidth/2 + 1, ys[row] + menuHeight/2 + 1, 3);
                    drawAnimation(g, menuX + 10, ys[row] + menuHeight/2 + 1);
                }
                else
                {
                    drawFilledFrame(g, buttonImage, buttonMask, menuX, ys[row], menuWidth, menuHeight, 0);
                    g.setColor(0xFFFFFF);
                    GraphicsUtil.drawText(g, puzzleNames[row], menuX + menuWidth/2 + 1, ys[row] + menuHeight/2 + 1, 3);
                }
            }
        }

        drawOkKey(g);
        drawBackKey(g);
    }

    public final void updatePuzzleMenu()
    {
        // cursorIndex wraps over 0..3, so this menu assumes exactly four rows in puzzleNames and
        // lockedPuzzleNames.
        if (GameScreen.checkKey(4) || GameScreen.checkKey(4096)) {
            this.cursorIndex--; if (this.cursorIndex < 0) this.cursorIndex = 3;
            GameScreen.clearInput();return;
        }
        if (GameScreen.checkKey(256) || GameScreen.checkKey(8192)) {
            this.cursorIndex++; if (this.cursorIndex > 3) this.cursorIndex = 0;
            GameScreen.clearInput();return;
        }
        if (GameScreen.checkKey(131072) || GameScreen.checkFire())
        {
            // Confirm always consumes the key but does nothing outside select mode.
            GameScreen.clearInput(); if (!Flags.puzzlesUnlocked) return;
            SoundPlayer.musicId = 1;
            SoundPlayer.musicLoopCount = 1;
            SoundPlayer.playCurrent();
            // The row order differs from the menu.select codes: row 0 selects 2, row 1 selects 0,
            // row 2 selects 1 and row 3 selects 3.
            switch (this.cursorIndex) {
                case 0:
                    GameScreen.instance.menu.setMode((byte) 2, game.menuPending);
                    break;
                case 1:
                    GameScreen.instance.menu.setMode((byte) 0, game.menuPending);
                    break;
                case 2:
                    GameScreen.instance.menu.setMode((byte) 1, game.menuPending);
                    break;
                case 3:
                    GameScreen.instance.menu.setMode((byte) 3, game.menuPending);
                    break;
            }
            GameScreen.setState((byte) 25);return;
        }

        // Back goes to state 8 with row 0 highlighted when a menu is pending, otherwise to state 7
        // with row 3. Either way the pending flag is cleared.
        if (GameScreen.checkKey(262144)) {
            if (GameScreen.instance.menuPending) {
                this.cursorIndex = 0;
                GameScreen.setState((byte) 8);
                GameScreen.clearInput();
            } else {
                this.cursorIndex = 3;
                GameScreen.setState((byte) 7);
                GameScreen.clearInput();
            }
            GameScreen.instance.menuPending = false;
        }
    }

    // Enters the node under the cursor: either opens a stage directly or
    // looks up the stage range matching the current progress flag.
    private void activateItem(int nodeIndex)
    {
        currentNode = hoveredNodeIndex;
        animating = false;
        short stage = gridData[nodeIndex][4];
        // A negative stage column means the node enters a stage straight from gridData columns 0
        // to 3.
        if (stage >= 0)
        {
            int found = 0;
            int record = 0;

            // collisionMap[stage] holds records of 7 shorts: progress min, progress max, a state
            // flag, then four enterStage arguments. A first value of -1 means the stage has no
            // records.
            if (collisionMap[stage][0] != -1)
            {
                for (int i = 0; i < collisionMap[stage].length; i += 7)
                {
                    // The first record whose inclusive range contains flags[0] is used. Later
                    // overlapping records are ignored.
                    if (GameScreen.instance.flags[0] >= collisionMap[stage][i] && GameScreen.instance.flags[0] <= collisionMap[stage][(i + 1)])
                    {
                        found = 1;
                        record = i;
                        break;
                    }
                }
            }
            else
            {
                found = 0;
            }

            if (found == 0)
            {
                defaultNodeIndex = currentNode;
                // Stays -1 when the node is missing from dataTable.ids.
                short shopIndex = -1;
                for (byte shop = 0; shop < game.inventory.groupFlags.length; shop++)
                {
                    if (game.inventory.groupFlags[shop] == currentNode)
                    {
                        shopIndex = shop;
                        break;
                    }
                }

                shopId = townIndex = shopIndex;
                mapCursorX = linkTable[hoveredNodeIndex][0];
                mapCursorY = linkTable[hoveredNodeIndex][1];
                centerCamera(mapCursorX, mapCursorY);
                GameScreen.setState((byte) 21);
            }
            else
            {
                game.enterStage(collisionMap[stage][(record + 3)], collisionMap[stage][(record + 4)], collisionMap[stage][(record + 5)], collisionMap[stage][(record + 6)], false);

                // The record's third value picks the next state: nonzero goes to state 22 with
                // resetState, and zero goes to state 10 with loadStep reset.
                if (collisionMap[stage][(record + 2)] != 0)
                {
                    GameScreen.setState((byte) 22);
                    resetState();
                }
                else
                {
                    GameScreen.clearInput();
                    GameScreen.loadStep = 0;
                    GameScreen.setState((byte) 10);
                }
            }
        }
        else
        {
            game.enterStage(gridData[nodeIndex][0], gridData[nodeIndex][1], gridData[nodeIndex][2], gridData[nodeIndex][3], false);
        }
    }

    public final void handleMovement()
    {
        // Input is ignored while the cursor is travelling between nodes.
        if (animating)
            return;
        // Only one direction is handled per frame, with horizontal keys taking precedence. The
        // cursor is clamped to x in [23, width - 23] and y in [36, height - 16].
        if (GameScreen.checkHeld(16) || GameScreen.checkHeld(16384))
        {
            mapCursorX -= 10;
            if (mapCursorX < 23)
            {
                mapCursorX = 23;
            }
            centerCamera(mapCursorX, mapCursorY);
            return;
        }
        if (GameScreen.checkHeld(64) || GameScreen.checkHeld(32768))
        {
            mapCursorX += 10;
            if (mapCursorX > Camera.getInstance().getMapWidth() - 23)
            {
                mapCursorX = Camera.getInstance().getMapWidth() - 23;
            }
            centerCamera(mapCursorX, mapCursorY);
            return;
        }
        if (GameScreen.checkHeld(4) || GameScreen.checkHeld(4096))
        {
            mapCursorY -= 10;
            if (mapCursorY < 36)
            {
                mapCursorY = 36;
            }
            centerCamera(mapCursorX, mapCursorY);
            return;
        }
        if (GameScreen.checkHeld(256) || GameScreen.checkHeld(8192))
        {
            mapCursorY += 10;
            if (mapCursorY > Camera.getInstance().getMapHeight() - 16)
            {
                mapCursorY = Camera.getInstance().getMapHeight() - 16;
            }
            centerCamera(mapCursorX, mapCursorY);
            return;
        }
        if (GameScreen.checkKey(131072) || GameScreen.checkFire())
        {
            GameScreen.clearInput();
            // -1 means no node is under the cursor.
            if (hoveredNodeIndex == -1)
                return;
            if (hoveredNodeIndex == currentNode)
            {
                GameScreen.setState((byte) 22);
                resetState();
                activateItem(hoveredNodeIndex);
                return;
            }
            animating = true;
            short link = -1;

            // links of 100 and above encode a path: target node * 100 + path index
            for (int i = 4; i < linkTable[currentNode].length; i++)
            {
                if (linkTable[currentNode][i] < 100)
                {
                    if (hoveredNodeIndex == linkTable[currentNode][i])
                    {
                        link = linkTable[currentNode][i];
                        break;
                    }
                    continue;
                }
                if (hoveredNodeIndex == linkTable[currentNode][i] / 100)
                {
                    link = linkTable[currentNode][i];
                    break;
                }
            }

            if (link < 0)
            {
                animating = false;
                return;
            }
            else if (link < 100)
            {
                // -1 in markerPath marks a straight move with no path.
                markerPath = -1;
                targetX = linkTable[link][0];
                targetY = linkTable[link][1];
                return;
            }
            else
            {
                markerPath = (short) (link % 100);
                // Moving to a lower node walks the path forward from its second x,y pair. Moving
                // to a higher node walks it backward from the next-to-last pair. The first and
                // last pairs are never used as targets.
                if (hoveredNodeIndex < currentNode)
                {
                    markerReversed = false;
                    markerPathPoint = 2;
                    targetX = pathPoints[markerPath][markerPathPoint];
                    targetY = pathPoints[markerPath][(markerPathPoint + 1)];
                    return;
                }
                markerReversed = true;
                markerPathPoint = (short) (pathPoints[markerPath].length - 4);
                targetX = pathPoints[markerPath][markerPathPoint];
                targetY = pathPoints[markerPath][(markerPathPoint + 1)];
                return;
            }

        }

        if (GameScreen.checkKey(262144)) {
            openPauseMenu();
            GameScreen.paused = true;
            return;
        }

        // Recentres the view on the current node without moving it.
        if (GameScreen.checkKey(1)) {
            GameScreen.clearInput();
            mapCursorX = linkTable[currentNode][0];
            mapCursorY = linkTable[currentNode][1];
            centerCamera(mapCursorX, mapCursorY);
        }

    }

    public static void drawSelectedIcon(Graphics g)
    {
        // noSelection must hold a valid index into cannonImages and slideOffsets; at its initial
        // -1 the array access throws. Anchor 40 is BOTTOM | RIGHT, so the icon hangs from the
        // bottom-right corner.
        g.drawImage(cannonImages[noSelection], GameScreen.screenWidth + ScriptOps.slideOffsets[noSelection], GameScreen.screenHeight, 40);
    }

    public final void drawTitle(Graphics g)
    {
        // Anchor 17 is TOP | HCENTER. Logo, title and two text lines are stacked downward from y
        // 60 with gaps of 10, 5 and 18.
        g.drawImage(companyLogoImage, GameScreen.screenWidth/2, 60, 17);
        g.drawImage(gameTitleImage, GameScreen.screenWidth/2, 60 + companyLogoImage.getHeight() + 10, 17);
        g.setColor(0xFFFFFF);
        GraphicsUtil.drawText(g, "示例软件工作室", GameScreen.screenWidth/2, 60 + companyLogoImage.getHeight() + 10 + gameTitleImage.getHeight() + 5,
                17);
        GraphicsUtil.drawText(g, "2010", GameScreen.screenWidth/2, 60 + companyLogoImage.getHeight() + 10 + gameTitleImage.getHeight() + 5 + 18, 17);
        drawOkKey(g);
        drawBackKey(g);
    }

   /**
    * Paints the equipment menu: tabs along the top, seven equipment rows for the current tab, a
    * scrolling item list with counts, and a 3 × 3 stat grid for the selected row.
    */
   private int[] equipItemY;

   private void paintEquipPage(Graphics g) {
      // The background is drawn first, and everything after paints over it.
      drawScreen(g, GameScreen.screenWidth, GameScreen.screenHeight, (byte)10);
      g.setColor(16768665);
      // The "金钱" caption sits 5 px above the screen bottom, and the amount sits above it at
      // screenHeight − 13.
      GraphicsUtil.drawText(g, "金钱", GameScreen.screenWidth / 2, GameScreen.screenHeight - 5, 40);
      GraphicsUtil.drawText(g, String.valueOf(BagInventory.getGold()), GameScreen.screenWidth / 2, GameScreen.screenHeight - 7 - 6, 6);
      g.setColor(143, 101, 105);
      // Three bands (3, 8 and 10 px) fill y 52 to 73 between the side borders. screenFrameEdge's
      // height is used as the border thickness on each side.
      g.fillRect(this.screenFrameEdge.getHeight(), 52, GameScreen.screenWidth - (this.screenFrameEdge.getHeight() << 1), 3);
      g.setColor(107, 73, 79);
      g.fillRect(this.screenFrameEdge.getHeight(), 55, GameScreen.screenWidth - (this.screenFrameEdge.getHeight() << 1), 8);
      g.setColor(72, 52, 54);
      g.fillRect(this.screenFrameEdge.getHeight(), 63, GameScreen.screenWidth - (this.screenFrameEdge.getHeight() << 1), 10);
      // The divider at 72 overlaps the last pixel row of the third band.
      this.drawDivider(g, 72);
      int[] tabX = new int[4];

      byte idx;
      for(idx = 0; idx < 4; ++idx) {
         // Tab centres are 34, 91, 148 and 205.
         tabX[idx] = 34 + idx * 57;
      }

      // Dividers sit one pixel right of each pair's midpoint: x 63, 120 and 177, with their tops
      // at 52.
      g.drawImage(this.dividerImage, (tabX[0] + tabX[1]) / 2 + 1, 52, 17);
      g.drawImage(this.dividerImage, (tabX[1] + tabX[2]) / 2 + 1, 52, 17);
      g.drawImage(this.dividerImage, (tabX[2] + tabX[3]) / 2 + 1, 52, 17);

      // Tabs are drawn from the last unlocked one down to 0, so where images overlap, lower
      // indices end on top. Only findFirstIncomplete() tabs appear, and none when it returns 0.
      // That count must stay at 4 or below, because tabX holds only four centres.
      for(idx = (byte)(findFirstIncomplete() - 1); idx >= 0; --idx) {
         if (idx == this.heroIndex) {
            // The centre is placed half the cursor height below 52, which puts the cursor's top
            // edge on 52, the line where the bands start.
            g.drawImage(this.selectedHeroTab, tabX[idx], 52 + this.selectedHeroTab.getHeight() / 2, 3);
            // With a single unlocked tab, the cursor interior is also filled, inset 1 px on each
            // side, which leaves a 1 px rim of the cursor image visible.
            if (findFirstIncomplete() == 1) {
               g.setColor(16774877);
               g.fillRect(tabX[idx] - this.selectedHeroTab.getWidth() / 2 + 1, 53, this.selectedHeroTab.getWidth() - 2, this.selectedHeroTab.getHeight() - 2);
            }
         }

         // The door hangs from its bottom edge, 2 px above the cursor's bottom. It is painted
         // after the cursor, so it covers it.
         g.drawImage(this.heroIcons[idx], tabX[idx], 52 + this.selectedHeroTab.getHeight() - 2, 33);
      }

      // Left rows run from border + 1 to centerX − 3, which leaves a 3 px gap before the list
      // panel that starts at centerX.
      int panelWidth = GameScreen.screenWidth / 2 - this.screenFrameEdge.getHeight() - 4;
      int[] rowX = new int[7];

      for(idx = 0; idx < 7; ++idx) {
         rowX[idx] = this.screenFrameEdge.getHeight() + 1;
      }

      int[] rowY = new int[7];

      for(idx = 0; idx < 7; ++idx) {
         rowY[idx] = 83 + idx * 19;
      }

      // Rows 0–3 are the weapon slots, 4 body armour, 5 shield and 6 accessory. The row equal to
      // equipEntry gets the highlight frame and the dark text colour. Row tops run 83, 102, …
      // 197.
      for(idx = 0; idx < 7; ++idx) {
         if (idx != this.equipEntry) {
            drawFilledFrame(g, this.buttonImage, this.buttonMask, rowX[idx], rowY[idx], panelWidth, 14, 0);
         } else {
            drawFilledFrame(g, this.selectedTabBackground, this.arrowImage, rowX[idx], rowY[idx], panelWidth, 14, 16768665);
         }

         if (idx < 4) {
            // buttonImages[heroIndex] is a strip of four equal icons, one per weapon row.
            // bridgeImage is a strip of three, indexed from 0 for rows 4–6. Widths not divisible
            // by 4 or 3 lose the remainder pixels.
            GraphicsUtil.drawRegionClipped(g, this.buttonImages[this.heroIndex], idx * this.buttonImages[this.heroIndex].getWidth() / 4, 0, this.buttonImages[this.heroIndex].getWidth() / 4, this.buttonImages[this.heroIndex].getHeight(), rowX[idx] + 11, rowY[idx] + 14, 0, 36);
         } else {
            GraphicsUtil.drawRegionClipped(g, this.bridgeImage, (idx - 4) * this.bridgeImage.getWidth() / 3, 0, this.bridgeImage.getWidth() / 3, this.bridgeImage.getHeight(), rowX[idx] + 11, rowY[idx] + 14, 0, 36);
         }

         if (idx == this.equipEntry) {
            g.setColor(3550763);
         } else {
            g.setColor(16777215);
         }

         // heroIndex is passed to every BagInventory slot getter, so changing tabs swaps the whole
         // equipment set shown in these rows.
         switch(idx) {
         case 0:
            // The name's x always uses the weapon icon width, even on the armour rows, so all
            // seven names start in one column.
            GraphicsUtil.drawText(g, DataTables.nameOf(BagInventory.getWeaponSlot(0, this.heroIndex)), rowX[idx] + 11 + this.buttonImages[this.heroIndex].getWidth() / 4 + 2, rowY[idx] + 15, 36);
            break;
         case 1:
            GraphicsUtil.drawText(g, DataTables.nameOf(BagInventory.getWeaponSlot(1, this.heroIndex)), rowX[idx] + 11 + this.buttonImages[this.heroIndex].getWidth() / 4 + 2, rowY[idx] + 15, 36);
            break;
         case 2:
            GraphicsUtil.drawText(g, DataTables.nameOf(BagInventory.getWeaponSlot(2, this.heroIndex)), rowX[idx] + 11 + this.buttonImages[this.heroIndex].getWidth() / 4 + 2, rowY[idx] + 15, 36);
            break;
         case 3:
            GraphicsUtil.drawText(g, DataTables.nameOf(BagInventory.getWeaponSlot(3, this.heroIndex)), rowX[idx] + 11 + this.buttonImages[this.heroIndex].getWidth() / 4 + 2, rowY[idx] + 15, 36);
            break;
         case 4:
            GraphicsUtil.drawText(g, ArmorData.nameOf(BagInventory.getClothingSlot(this.heroIndex)), rowX[idx] + 11 + this.buttonImages[this.heroIndex].getWidth() / 4 + 2, rowY[idx] + 15, 36);
            break;
         case 5:
            GraphicsUtil.drawText(g, ArmorData.nameOf(BagInventory.getHatSlot(this.heroIndex)), rowX[idx] + 11 + this.buttonImages[this.heroIndex].getWidth() / 4 + 2, rowY[idx] + 15, 36);
            break;
         case 6:
            GraphicsUtil.drawText(g, ArmorData.nameOf(BagInventory.getAccessorySlot(this.heroIndex)), rowX[idx] + 11 + this.buttonImages[this.heroIndex].getWidth() / 4 + 2, rowY[idx] + 15, 36);
         }
      }

      int centerX = GameScreen.screenWidth / 2;
      int innerWidth = GameScreen.screenWidth / 2 - this.screenFrameEdge.getHeight() - 2;
      // Seven list rows fit the 136 px window (7 × 19 = 133).
      this.equipVisibleRows = 7;
      this.equipSlotY = new int[this.equipVisibleRows];

      for(idx = 0; idx < this.equipVisibleRows; ++idx) {
         this.equipSlotY[idx] = 81 + idx * 19;
      }

      boolean hasOverflow;
      // hasOverflow is true once the list holds 7 or more entries (length > 6). Only then is
      // lastIndex refreshed; otherwise it keeps its earlier value and no scroll bar is drawn.
      if ((hasOverflow = game.catalog.entries.length > this.equipVisibleRows - 1)) {
         this.lastIndex = game.catalog.entries.length - 1;
      }

      // Rebuilt on every paint, so it always matches the current catalog length.
      this.equipItemY = new int[game.catalog.entries.length];

      short entry;
      for(entry = 0; entry < game.catalog.entries.length; ++entry) {
         // Row y is measured from the first visible entry. For example, with equipScroll 2, entry
         // 2 sits at 81, entry 3 at 100, and entry 0 at 43, where the clip hides it.
         this.equipItemY[entry] = this.equipSlotY[0] + (entry - this.equipScroll) * 19;
      }

      drawFilledFrame(g, this.panelBackground, this.backgroundB, centerX, 80, innerWidth, 136, 8285018);
      // The clip runs from y 80 to 216. It keeps rows scrolled out of the window from painting
      // over the header and the lower panel.
      g.setClip(0, 80, GameScreen.screenWidth, 136);
      g.setColor(16383743);

      for(entry = 0; entry < game.catalog.entries.length; ++entry) {
         // Catalog ids below 3000 are looked up in DataTables and all others in ArmorData, after
         // mapIdToIndex turns the id into a table index. Column 1 of an entry is the count shown
         // after the "x".
         if (game.catalog.entries[entry][0] < 3000) {
            g.setColor(16777215);
            GraphicsUtil.drawText(g, DataTables.nameOf(mapIdToIndex((int)game.catalog.entries[entry][0])), centerX + 5, this.equipItemY[entry], 0);
            // The count starts 24 px in from the panel's right edge, and the "x" sits 5 px to its
            // left.
            GraphicsUtil.drawText(g, String.valueOf(game.catalog.entries[entry][1]), centerX + innerWidth - 24, this.equipItemY[entry], 20);
            GraphicsUtil.drawText(g, "x", centerX + innerWidth - 24 - 5, this.equipItemY[entry], 0);
            g.setColor(3550763);
            g.drawLine(centerX + 3, this.equipItemY[entry] + 16, centerX + 2 + (innerWidth - 6), this.equipItemY[entry] + 16);
         } else {
            g.setColor(16777215);
            GraphicsUtil.drawText(g, ArmorData.nameOf(mapIdToIndex((int)game.catalog.entries[entry][0])), centerX + 5, this.equipItemY[entry], 0);
            GraphicsUtil.drawText(g, String.valueOf(game.catalog.entries[entry][1]), centerX + innerWidth - 24, this.equipItemY[entry], 20);
            GraphicsUtil.drawText(g, "x", centerX + innerWidth - 24 - 5, this.equipItemY[entry], 0);
            g.setColor(3550763);
            g.drawLine(centerX + 3, this.equipItemY[entry] + 16, centerX + 2 + (innerWidth - 6), this.equipItemY[entry] + 16);
         }

         // equipRow holds the selected list row here. The animation marks that row only while equipPhase
         // is above 0.
         if (entry == this.equipRow && this.equipPhase > 0) {
            this.drawAnimation(g, centerX + 5, this.equipItemY[entry] + 9);
         }
      }

      // The full-screen clip must be restored before the scroll bar, divider and lower panel are
      // drawn, or they would be cut to the list window.
      g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      if (hasOverflow) {
         this.drawScrollBar(g, centerX + innerWidth - 7, 85, 126);
      }

      this.drawDivider(g, 217);
      int rightWidth = GameScreen.screenWidth - 30;
      int[] colX = new int[9];

      byte j;
      // The lower panel is a 3 × 3 grid. Slot j sits in column j % 3, at x 18, 88 or 158.
      for(j = 0; j < 3; ++j) {
         colX[j] = 18 + j * 70;
      }

      for(j = 3; j < 6; ++j) {
         colX[j] = colX[j - 3];
      }

      for(j = 6; j < 9; ++j) {
         colX[j] = colX[j - 3];
      }

      int[] colY;
      (colY = new int[9])[0] = 231;

      for(j = 1; j < 3; ++j) {
         colY[j] = colY[j - 1];
      }

      colY[3] = colY[0] + 16;

      for(j = 4; j < 6; ++j) {
         colY[j] = colY[j - 1];
      }

      colY[6] = colY[3] + 16;

      for(j = 7; j < 9; ++j) {
         colY[j] = colY[j - 1];
      }

      drawFilledFrame(g, this.panelBackground, this.backgroundB, 15, 226, rightWidth, 56, 8285018);

      // equipEntry 0–3 uses combatLabels, 4 and 5 use defenseLabels, and 6 uses elementLabels.
      // Any other value leaves the grid unlabelled. Each of these arrays needs nine entries.
      for(j = 0; j < 9; ++j) {
         if (this.equipEntry < 4) {
            drawLabelButton(g, colX[j], colY[j], this.combatLabels[j], 24, this.capImage, false, 5851455, 16233809);
         } else if (this.equipEntry != 4 && this.equipEntry != 5) {
            if (this.equipEntry == 6) {
               drawLabelButton(g, colX[j], colY[j], this.elementLabels[j], 24, this.capImage, false, 5851455, 16233809);
            }
         } else {
            drawLabelButton(g, colX[j], colY[j], this.defenseLabels[j], 24, this.capImage, false, 5851455, 16233809);
         }
      }

      g.setColor(3550763);
      // A rule line runs 14 px below each grid row, spanning rightWidth − 7 px from the first
      // column.
      g.drawLine(colX[0], colY[0] + 14, colX[0] + rightWidth - 7, colY[0] + 14);
      g.drawLine(colX[0], colY[3] + 14, colX[0] + rightWidth - 7, colY[3] + 14);
      g.drawLine(colX[0], colY[6] + 14, colX[0] + rightWidth - 7, colY[6] + 14);
      g.setColor(0);
      // equipPhase selects the stat view. 0 shows the equipped item of the selected row, 1 compares
      // the selected list entry with it, and any other value leaves the grid without values.
      switch(this.equipPhase) {
      case 0:
         // stats of the equipped item
         switch(this.equipEntry) {
            case 0:
            case 1:
            case 2:
            case 3:
               g.setColor(16777215);
               // For weapons, slot 0 shows a text label rather than a number. It is placed with
               // its y at the cap's bottom plus 2.
               GraphicsUtil.drawText(g, DataTables.labelAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex)), colX[0] + 64, colY[0] + this.capImage.getHeight() + 2, 40);
               // The number's y is the cap's bottom edge (colY + cap height) minus the digit
               // height, while the text and the extra cell use the cap's bottom directly. Change
               // both together or values in one row drift apart.
               drawNumber(g, this.effectImages[1], DataTables.cutAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex)), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], DataTables.iceAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex)), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               // effectImages[1] is treated as 11 equal cells. Cell 10 is drawn at colX + 64, and
               // the number on the next line is shifted left by one cell width so the two do not
               // overlap. Weapon slots 3 and 6 and accessory slot 3 get this extra cell.
               GraphicsUtil.drawRegionClipped(g, this.effectImages[1], 10 * this.effectImages[1].getWidth() / 11, 0, this.effectImages[1].getWidth() / 11, this.effectImages[1].getHeight(), colX[3] + 64, colY[3] + this.capImage.getHeight(), 0, 40);
               drawNumber(g, this.effectImages[1], DataTables.hitAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex)), colX[3] + 64 - this.effectImages[1].getWidth() / 11, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], DataTables.bluntAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex)), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], DataTables.windAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex)), colX[5] + 64, colY[5] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               GraphicsUtil.drawRegionClipped(g, this.effectImages[1], 10 * this.effectImages[1].getWidth() / 11, 0, this.effectImages[1].getWidth() / 11, this.effectImages[1].getHeight(), colX[6] + 64, colY[6] + this.capImage.getHeight(), 0, 40);
               drawNumber(g, this.effectImages[1], DataTables.critAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex)), colX[6] + 64 - this.effectImages[1].getWidth() / 11, colY[6] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], DataTables.fireAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex)), colX[7] + 64, colY[7] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], DataTables.earthAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex)), colX[8] + 64, colY[8] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               // No drawing follows the outer switch, so returning here has the same effect as
               // breaking out.
               return;
            case 4:
               // Body armour fills grid slots 0–6. Slots 7 and 8 keep their labels but get no
               // values; the shield case below does the same.
               drawNumber(g, this.effectImages[1], ArmorData.cutDefenseAt(BagInventory.getClothingSlot(this.heroIndex)), colX[0] + 64, colY[0] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.bluntDefenseAt(BagInventory.getClothingSlot(this.heroIndex)), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.fireDefenseAt(BagInventory.getClothingSlot(this.heroIndex)), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.iceDefenseAt(BagInventory.getClothingSlot(this.heroIndex)), colX[3] + 64, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.windDefenseAt(BagInventory.getClothingSlot(this.heroIndex)), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.earthDefenseAt(BagInventory.getClothingSlot(this.heroIndex)), colX[5] + 64, colY[5] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.hpBonusAt(BagInventory.getClothingSlot(this.heroIndex)), colX[6] + 64, colY[6] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               return;
            case 5:
               drawNumber(g, this.effectImages[1], ArmorData.cutDefenseAt(BagInventory.getHatSlot(this.heroIndex)), colX[0] + 64, colY[0] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.bluntDefenseAt(BagInventory.getHatSlot(this.heroIndex)), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.fireDefenseAt(BagInventory.getHatSlot(this.heroIndex)), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.iceDefenseAt(BagInventory.getHatSlot(this.heroIndex)), colX[3] + 64, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.windDefenseAt(BagInventory.getHatSlot(this.heroIndex)), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.earthDefenseAt(BagInventory.getHatSlot(this.heroIndex)), colX[5] + 64, colY[5] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.hpBonusAt(BagInventory.getHatSlot(this.heroIndex)), colX[6] + 64, colY[6] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               return;
            case 6:
               // Accessories fill slots 0–4 only, with slot 3 carrying the extra cell.
               drawNumber(g, this.effectImages[1], ArmorData.attackBonusAt(BagInventory.getAccessorySlot(this.heroIndex)), colX[0] + 64, colY[0] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.guardBonusAt(BagInventory.getAccessorySlot(this.heroIndex)), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.spiritBonusAt(BagInventory.getAccessorySlot(this.heroIndex)), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               GraphicsUtil.drawRegionClipped(g, this.effectImages[1], 10 * this.effectImages[1].getWidth() / 11, 0, this.effectImages[1].getWidth() / 11, this.effectImages[1].getHeight(), colX[3] + 64, colY[3] + this.capImage.getHeight(), 0, 40);
               drawNumber(g, this.effectImages[1], ArmorData.critChanceBonusAt(BagInventory.getAccessorySlot(this.heroIndex)), colX[3] + 64 - this.effectImages[1].getWidth() / 11, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.hpBonusAt(BagInventory.getAccessorySlot(this.heroIndex)), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               break;
            default:
               break;
         }
         break;
      case 1:
         // stats of the selected list item compared with the equipped one;
         // index 2 when the listed value is lower, 1 when equal, 0 when higher
         if (game.catalog.entries.length != 0) {
            switch(this.equipEntry) {
               case 0:
               case 1:
               case 2:
               case 3: {
                  int labelCmp;
                  // Labels are matched by hashCode, not equals. A listed label that is neither 快
                  // nor 中 goes to the last branch, which checks only whether the equipped label is
                  // 慢. The result picks both the arrow and the text colour, so colorTable needs at
                  // least three entries.
                  if (DataTables.labelAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])).hashCode() == "快".hashCode()) {
                     if (DataTables.labelAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex)).hashCode() == "快".hashCode()) {
                        labelCmp = 1;
                     } else {
                        labelCmp = 2;
                     }
                  } else if (DataTables.labelAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])).hashCode() == "中".hashCode()) {
                     if (DataTables.labelAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex)).hashCode() == "快".hashCode()) {
                        labelCmp = 2;
                     } else if (DataTables.labelAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex)).hashCode() == "中".hashCode()) {
                        labelCmp = 1;
                     } else {
                        labelCmp = 0;
                     }
                  } else if (DataTables.labelAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex)).hashCode() == "慢".hashCode()) {
                     labelCmp = 1;
                  } else {
                     labelCmp = 2;
                  }

                  // Each slot's arrow is bottom-left anchored 30 px right of the slot and 12 px
                  // below its top. The value itself sits at x + 64.
                  g.drawImage(this.arrowImages[labelCmp], colX[0] + 30, colY[0] + 12, 36);
                  g.setColor(this.colorTable[labelCmp]);
                  GraphicsUtil.drawText(g, DataTables.labelAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[0] + 64, colY[0] + this.capImage.getHeight() + 2, 40);

                  int cutCmp;
                  // Every stat below follows this pattern: one comparison feeds both the arrow and
                  // the digit strip, and only the equipped side reads the BagInventory slots.
                  if (DataTables.cutAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < DataTables.cutAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     cutCmp = 2;
                  } else if (DataTables.cutAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == DataTables.cutAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     cutCmp = 1;
                  } else {
                     cutCmp = 0;
                  }

                  g.drawImage(this.arrowImages[cutCmp], colX[1] + 30, colY[1] + 12, 36);
                  // The digit strip is chosen by the comparison result, so effectImages needs at
                  // least three strips. Cell width and height are always read from
                  // effectImages[1], so every strip must share that cell size or the digits are
                  // cut at the wrong places.
                  drawNumber(g, this.effectImages[cutCmp], DataTables.cutAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int iceCmp;
                  if (DataTables.iceAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < DataTables.iceAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     iceCmp = 2;
                  } else if (DataTables.iceAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == DataTables.iceAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     iceCmp = 1;
                  } else {
                     iceCmp = 0;
                  }

                  g.drawImage(this.arrowImages[iceCmp], colX[2] + 30, colY[2] + 12, 36);
                  drawNumber(g, this.effectImages[iceCmp], DataTables.iceAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int hitCmp;
                  if (DataTables.hitAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < DataTables.hitAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     hitCmp = 2;
                  } else if (DataTables.hitAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == DataTables.hitAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     hitCmp = 1;
                  } else {
                     hitCmp = 0;
                  }

                  g.drawImage(this.arrowImages[hitCmp], colX[3] + 30, colY[3] + 12, 36);
                  GraphicsUtil.drawRegionClipped(g, this.effectImages[hitCmp], 10 * this.effectImages[1].getWidth() / 11, 0, this.effectImages[1].getWidth() / 11, this.effectImages[1].getHeight(), colX[3] + 64, colY[3] + this.capImage.getHeight(), 0, 40);
                  drawNumber(g, this.effectImages[hitCmp], DataTables.hitAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[3] + 64 - this.effectImages[1].getWidth() / 11, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int bluntCmp;
                  if (DataTables.bluntAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < DataTables.bluntAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     bluntCmp = 2;
                  } else if (DataTables.bluntAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == DataTables.bluntAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     bluntCmp = 1;
                  } else {
                     bluntCmp = 0;
                  }

                  g.drawImage(this.arrowImages[bluntCmp], colX[4] + 30, colY[4] + 12, 36);
                  drawNumber(g, this.effectImages[bluntCmp], DataTables.bluntAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int windCmp;
                  if (DataTables.windAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < DataTables.windAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     windCmp = 2;
                  } else if (DataTables.windAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == DataTables.windAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     windCmp = 1;
                  } else {
                     windCmp = 0;
                  }

                  g.drawImage(this.arrowImages[windCmp], colX[5] + 30, colY[5] + 12, 36);
                  drawNumber(g, this.effectImages[windCmp], DataTables.windAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[5] + 64, colY[5] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int critCmp;
                  if (DataTables.critAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < DataTables.critAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     critCmp = 2;
                  } else if (DataTables.critAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == DataTables.critAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     critCmp = 1;
                  } else {
                     critCmp = 0;
                  }

                  g.drawImage(this.arrowImages[critCmp], colX[6] + 30, colY[6] + 12, 36);
                  GraphicsUtil.drawRegionClipped(g, this.effectImages[critCmp], 10 * this.effectImages[1].getWidth() / 11, 0, this.effectImages[1].getWidth() / 11, this.effectImages[1].getHeight(), colX[6] + 64, colY[6] + this.capImage.getHeight(), 0, 40);
                  drawNumber(g, this.effectImages[critCmp], DataTables.critAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[6] + 64 - this.effectImages[1].getWidth() / 11, colY[6] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int fireCmp;
                  if (DataTables.fireAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < DataTables.fireAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     fireCmp = 2;
                  } else if (DataTables.fireAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == DataTables.fireAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     fireCmp = 1;
                  } else {
                     fireCmp = 0;
                  }

                  g.drawImage(this.arrowImages[fireCmp], colX[7] + 30, colY[7] + 12, 36);
                  drawNumber(g, this.effectImages[fireCmp], DataTables.fireAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[7] + 64, colY[7] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int earthCmp;
                  if (DataTables.earthAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < DataTables.earthAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     earthCmp = 2;
                  } else if (DataTables.earthAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == DataTables.earthAt(BagInventory.getWeaponSlot(this.equipEntry, this.heroIndex))) {
                     earthCmp = 1;
                  } else {
                     earthCmp = 0;
                  }

                  g.drawImage(this.arrowImages[earthCmp], colX[8] + 30, colY[8] + 12, 36);
                  drawNumber(g, this.effectImages[earthCmp], DataTables.earthAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[8] + 64, colY[8] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  break;
               }
               // Body armour and shield compare the same seven values in the same slots as the
               // equipped view; only the BagInventory getter differs.
               case 4: {
                  int cutDefenseCmp;
                  if (ArmorData.cutDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.cutDefenseAt(BagInventory.getClothingSlot(this.heroIndex))) {
                     cutDefenseCmp = 2;
                  } else if (ArmorData.cutDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.cutDefenseAt(BagInventory.getClothingSlot(this.heroIndex))) {
                     cutDefenseCmp = 1;
                  } else {
                     cutDefenseCmp = 0;
                  }

                  g.drawImage(this.arrowImages[cutDefenseCmp], colX[0] + 30, colY[0] + 12, 36);
                  drawNumber(g, this.effectImages[cutDefenseCmp], ArmorData.cutDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[0] + 64, colY[0] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int bluntDefenseCmp;
                  if (ArmorData.bluntDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.bluntDefenseAt(BagInventory.getClothingSlot(this.heroIndex))) {
                     bluntDefenseCmp = 2;
                  } else if (ArmorData.bluntDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.bluntDefenseAt(BagInventory.getClothingSlot(this.heroIndex))) {
                     bluntDefenseCmp = 1;
                  } else {
                     bluntDefenseCmp = 0;
                  }

                  g.drawImage(this.arrowImages[bluntDefenseCmp], colX[1] + 30, colY[1] + 12, 36);
                  drawNumber(g, this.effectImages[bluntDefenseCmp], ArmorData.bluntDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int fireDefenseCmp;
                  if (ArmorData.fireDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.fireDefenseAt(BagInventory.getClothingSlot(this.heroIndex))) {
                     fireDefenseCmp = 2;
                  } else if (ArmorData.fireDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.fireDefenseAt(BagInventory.getClothingSlot(this.heroIndex))) {
                     fireDefenseCmp = 1;
                  } else {
                     fireDefenseCmp = 0;
                  }

                  g.drawImage(this.arrowImages[fireDefenseCmp], colX[2] + 30, colY[2] + 12, 36);
                  drawNumber(g, this.effectImages[fireDefenseCmp], ArmorData.fireDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int iceDefenseCmp;
                  if (ArmorData.iceDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.iceDefenseAt(BagInventory.getClothingSlot(this.heroIndex))) {
                     iceDefenseCmp = 2;
                  } else if (ArmorData.iceDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.iceDefenseAt(BagInventory.getClothingSlot(this.heroIndex))) {
                     iceDefenseCmp = 1;
                  } else {
                     iceDefenseCmp = 0;
                  }

                  g.drawImage(this.arrowImages[iceDefenseCmp], colX[3] + 30, colY[3] + 12, 36);
                  drawNumber(g, this.effectImages[iceDefenseCmp], ArmorData.iceDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[3] + 64, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int windDefenseCmp;
                  if (ArmorData.windDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.windDefenseAt(BagInventory.getClothingSlot(this.heroIndex))) {
                     windDefenseCmp = 2;
                  } else if (ArmorData.windDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.windDefenseAt(BagInventory.getClothingSlot(this.heroIndex))) {
                     windDefenseCmp = 1;
                  } else {
                     windDefenseCmp = 0;
                  }

                  g.drawImage(this.arrowImages[windDefenseCmp], colX[4] + 30, colY[4] + 12, 36);
                  drawNumber(g, this.effectImages[windDefenseCmp], ArmorData.windDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int earthDefenseCmp;
                  if (ArmorData.earthDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.earthDefenseAt(BagInventory.getClothingSlot(this.heroIndex))) {
                     earthDefenseCmp = 2;
                  } else if (ArmorData.earthDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.earthDefenseAt(BagInventory.getClothingSlot(this.heroIndex))) {
                     earthDefenseCmp = 1;
                  } else {
                     earthDefenseCmp = 0;
                  }

                  g.drawImage(this.arrowImages[earthDefenseCmp], colX[5] + 30, colY[5] + 12, 36);
                  drawNumber(g, this.effectImages[earthDefenseCmp], ArmorData.earthDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[5] + 64, colY[5] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int hpBonusCmp;
                  if (ArmorData.hpBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.hpBonusAt(BagInventory.getClothingSlot(this.heroIndex))) {
                     hpBonusCmp = 2;
                  } else if (ArmorData.hpBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.hpBonusAt(BagInventory.getClothingSlot(this.heroIndex))) {
                     hpBonusCmp = 1;
                  } else {
                     hpBonusCmp = 0;
                  }

                  g.drawImage(this.arrowImages[hpBonusCmp], colX[6] + 30, colY[6] + 12, 36);
                  drawNumber(g, this.effectImages[hpBonusCmp], ArmorData.hpBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[6] + 64, colY[6] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  break;
               }
               case 5: {
                  int cutDefenseCmp;
                  if (ArmorData.cutDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.cutDefenseAt(BagInventory.getHatSlot(this.heroIndex))) {
                     cutDefenseCmp = 2;
                  } else if (ArmorData.cutDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.cutDefenseAt(BagInventory.getHatSlot(this.heroIndex))) {
                     cutDefenseCmp = 1;
                  } else {
                     cutDefenseCmp = 0;
                  }

                  g.drawImage(this.arrowImages[cutDefenseCmp], colX[0] + 30, colY[0] + 12, 36);
                  drawNumber(g, this.effectImages[cutDefenseCmp], ArmorData.cutDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[0] + 64, colY[0] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int bluntDefenseCmp;
                  if (ArmorData.bluntDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.bluntDefenseAt(BagInventory.getHatSlot(this.heroIndex))) {
                     bluntDefenseCmp = 2;
                  } else if (ArmorData.bluntDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.bluntDefenseAt(BagInventory.getHatSlot(this.heroIndex))) {
                     bluntDefenseCmp = 1;
                  } else {
                     bluntDefenseCmp = 0;
                  }

                  g.drawImage(this.arrowImages[bluntDefenseCmp], colX[1] + 30, colY[1] + 12, 36);
                  drawNumber(g, this.effectImages[bluntDefenseCmp], ArmorData.bluntDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int fireDefenseCmp;
                  if (ArmorData.fireDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.fireDefenseAt(BagInventory.getHatSlot(this.heroIndex))) {
                     fireDefenseCmp = 2;
                  } else if (ArmorData.fireDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.fireDefenseAt(BagInventory.getHatSlot(this.heroIndex))) {
                     fireDefenseCmp = 1;
                  } else {
                     fireDefenseCmp = 0;
                  }

                  g.drawImage(this.arrowImages[fireDefenseCmp], colX[2] + 30, colY[2] + 12, 36);
                  drawNumber(g, this.effectImages[fireDefenseCmp], ArmorData.fireDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int iceDefenseCmp;
                  if (ArmorData.iceDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.iceDefenseAt(BagInventory.getHatSlot(this.heroIndex))) {
                     iceDefenseCmp = 2;
                  } else if (ArmorData.iceDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.iceDefenseAt(BagInventory.getHatSlot(this.heroIndex))) {
                     iceDefenseCmp = 1;
                  } else {
                     iceDefenseCmp = 0;
                  }

                  g.drawImage(this.arrowImages[iceDefenseCmp], colX[3] + 30, colY[3] + 12, 36);
                  drawNumber(g, this.effectImages[iceDefenseCmp], ArmorData.iceDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[3] + 64, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int windDefenseCmp;
                  if (ArmorData.windDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.windDefenseAt(BagInventory.getHatSlot(this.heroIndex))) {
                     windDefenseCmp = 2;
                  } else if (ArmorData.windDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.windDefenseAt(BagInventory.getHatSlot(this.heroIndex))) {
                     windDefenseCmp = 1;
                  } else {
                     windDefenseCmp = 0;
                  }

                  g.drawImage(this.arrowImages[windDefenseCmp], colX[4] + 30, colY[4] + 12, 36);
                  drawNumber(g, this.effectImages[windDefenseCmp], ArmorData.windDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int earthDefenseCmp;
                  if (ArmorData.earthDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.earthDefenseAt(BagInventory.getHatSlot(this.heroIndex))) {
                     earthDefenseCmp = 2;
                  } else if (ArmorData.earthDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.earthDefenseAt(BagInventory.getHatSlot(this.heroIndex))) {
                     earthDefenseCmp = 1;
                  } else {
                     earthDefenseCmp = 0;
                  }

                  g.drawImage(this.arrowImages[earthDefenseCmp], colX[5] + 30, colY[5] + 12, 36);
                  drawNumber(g, this.effectImages[earthDefenseCmp], ArmorData.earthDefenseAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[5] + 64, colY[5] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int hpBonusCmp;
                  if (ArmorData.hpBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.hpBonusAt(BagInventory.getHatSlot(this.heroIndex))) {
                     hpBonusCmp = 2;
                  } else if (ArmorData.hpBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.hpBonusAt(BagInventory.getHatSlot(this.heroIndex))) {
                     hpBonusCmp = 1;
                  } else {
                     hpBonusCmp = 0;
                  }

                  g.drawImage(this.arrowImages[hpBonusCmp], colX[6] + 30, colY[6] + 12, 36);
                  drawNumber(g, this.effectImages[hpBonusCmp], ArmorData.hpBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[6] + 64, colY[6] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  break;
               }
               // The accessory comparison covers the same five values and slots as the equipped
               // accessory view.
               case 6: {
                  int attackBonusCmp;
                  if (ArmorData.attackBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.attackBonusAt(BagInventory.getAccessorySlot(this.heroIndex))) {
                     attackBonusCmp = 2;
                  } else if (ArmorData.attackBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.attackBonusAt(BagInventory.getAccessorySlot(this.heroIndex))) {
                     attackBonusCmp = 1;
                  } else {
                     attackBonusCmp = 0;
                  }

                  g.drawImage(this.arrowImages[attackBonusCmp], colX[0] + 30, colY[0] + 12, 36);
                  drawNumber(g, this.effectImages[attackBonusCmp], ArmorData.attackBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[0] + 64, colY[0] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int guardBonusCmp;
                  if (ArmorData.guardBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.guardBonusAt(BagInventory.getAccessorySlot(this.heroIndex))) {
                     guardBonusCmp = 2;
                  } else if (ArmorData.guardBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.guardBonusAt(BagInventory.getAccessorySlot(this.heroIndex))) {
                     guardBonusCmp = 1;
                  } else {
                     guardBonusCmp = 0;
                  }

                  g.drawImage(this.arrowImages[guardBonusCmp], colX[1] + 30, colY[1] + 12, 36);
                  drawNumber(g, this.effectImages[guardBonusCmp], ArmorData.guardBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int spiritBonusCmp;
                  if (ArmorData.spiritBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.spiritBonusAt(BagInventory.getAccessorySlot(this.heroIndex))) {
                     spiritBonusCmp = 2;
                  } else if (ArmorData.spiritBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.spiritBonusAt(BagInventory.getAccessorySlot(this.heroIndex))) {
                     spiritBonusCmp = 1;
                  } else {
                     spiritBonusCmp = 0;
                  }

                  g.drawImage(this.arrowImages[spiritBonusCmp], colX[2] + 30, colY[2] + 12, 36);
                  drawNumber(g, this.effectImages[spiritBonusCmp], ArmorData.spiritBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int critChanceBonusCmp;
                  if (ArmorData.critChanceBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.critChanceBonusAt(BagInventory.getAccessorySlot(this.heroIndex))) {
                     critChanceBonusCmp = 2;
                  } else if (ArmorData.critChanceBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.critChanceBonusAt(BagInventory.getAccessorySlot(this.heroIndex))) {
                     critChanceBonusCmp = 1;
                  } else {
                     critChanceBonusCmp = 0;
                  }

                  g.drawImage(this.arrowImages[critChanceBonusCmp], colX[3] + 30, colY[3] + 12, 36);
                  GraphicsUtil.drawRegionClipped(g, this.effectImages[critChanceBonusCmp], 10 * this.effectImages[1].getWidth() / 11, 0, this.effectImages[1].getWidth() / 11, this.effectImages[1].getHeight(), colX[3] + 64, colY[3] + this.capImage.getHeight(), 0, 40);
                  drawNumber(g, this.effectImages[critChanceBonusCmp], ArmorData.critChanceBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[3] + 64 - this.effectImages[1].getWidth() / 11, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int hpBonusCmp;
                  if (ArmorData.hpBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) < ArmorData.hpBonusAt(BagInventory.getAccessorySlot(this.heroIndex))) {
                     hpBonusCmp = 2;
                  } else if (ArmorData.hpBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])) == ArmorData.hpBonusAt(BagInventory.getAccessorySlot(this.heroIndex))) {
                     hpBonusCmp = 1;
                  } else {
                     hpBonusCmp = 0;
                  }

                  g.drawImage(this.arrowImages[hpBonusCmp], colX[4] + 30, colY[4] + 12, 36);
                  drawNumber(g, this.effectImages[hpBonusCmp], ArmorData.hpBonusAt(mapIdToIndex((int)game.catalog.entries[this.equipRow][0])), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  break;
               }
               default:
                  break;
            }
            return;
         }
         break;
      default:
         break;
      }
   }
}
