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
   Image borderImage3 = null;
   Image backgroundImage2 = null;
   Image borderImage2 = null;
   Image backgroundImage = null;
   Image backgroundB = null;
   Image panelBackground = null;
   private Image buttonMask = null;
   private Image buttonImage = null;
   private Image arrowImage = null;
   private Image selectedTabBackground = null;
   private Image backgroundImage3 = null;
   private Image footerImage = null;
   private Image[] iconImages = null;
   private Image[] itemIcons = null;
   private Image[] badgeIcons = null;
   private Image groundImage = null;
   private Image gridImage = null;
   private Image cloudImage2 = null;
   private Image bonusIcon = null;
   private Image[] effectImages = null;
   private Image[] monsterImages = null;
   private Image[] arrowImages;
   private Image dialogImage = null;
   private Image arrowImage2 = null;
   private Image doorImage = null;
   private Image titleImage = null;
   private Image equipImage = null;
   private Image buttonImage2 = null;
   private Image cursorImage2 = null;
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
   private Image bottomBarImage2 = null;
   private Image choiceIcon = null;
   private Image[] doorImages = null;
   /**
    * This is static and shared across instances, like `hudFrames`.
    */
   public static Image[] cannonImages = null;
   private Image chestImage = null;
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
   private Image cursorImage3 = null;
   private Image bridgeImage2 = null;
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
   private int pageIndex2 = 0;
   private int selectedIndex2 = 0;
   private byte pageIndex = 0;
   private byte moveDir = 0;
   public byte menuSelection = 0;
   byte defaultNodeIndex = 0;
   byte currentItem = 0;
   private byte hoveredNodeIndex = 0;
   private byte lastKey = 0;
   private byte keyState = 0;
   private int cursorX2 = 0;
   private int cursorY = 0;
   private int animX = 0;
   private int timer = 0;
   private int targetX = 0;
   private int targetY = 0;
   private boolean animating = false;
   private short cursorX = 0;
   private short cursorY2 = 0;
   private boolean isLoaded = false;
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
   public static byte currentScreen = -1;
   private String[][] keyValuePairs = null;
   private String bodyText = "";
   private String message = "";
   private String controlText = "";
   private short itemCount = 14;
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
   private byte[] saveData;
   boolean active2 = true;
   byte prevIndex = 0;
   byte drawMode = 0;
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
   private int labelIndex = 0;
   private int[] offsets;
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
   private byte cooldown = 0;
   private byte buttonIndex = 0;
   private byte attackLevel = 0;
   private short gold = 0;
   private short scrollOffset = 0;
   private int[] costTable;
   private int[] columnEnds;
   private String[] craftLabels = new String[]{"材料", "卷轴", "配方"};
   private int visibleRows = 0;
   private int itemCount2 = 0;
   private int cursorRow = 0;
   private int scrollOffset2 = 0;
   private byte menuPhase = 0;
   private byte activeTab = 0;
   private int detailIndex = 0;
   private int panelWidth = 150;
   private int height = 200;
   private int columnCount = 13;
   private byte activeMode = 0;
   private byte confirmIndex = 0;
   public byte menuIndex = 0;
   private String[] menuLabels2 = new String[]{"继续游戏", "保存进度", "读取进度", "声音设置", "帮助", "回主菜单"};
   private boolean confirmPending = false;
   boolean exitConfirmed = false;
   private String[] soundLabels = new String[]{"开", "关"};
   byte mode = 0;
   private short cachedIndex = 0;
   private byte cursorSlot = 0;
   private String[] labels = new String[]{"酒馆", "巧匠铺", "魔法商铺", "炼金室"};
   private String[] labels2 = new String[]{"买", "卖"};
   private int animStep = 200;
   private short[][] choiceTable;
   private int[] rowTops;
   private int[] itemTops;
   private int selectedIndex = 0;
   /**
    * This starts at 1, not 0, unlike the other counters here.
    */
   private int quantity = 1;
   private int endX = 0;
   private byte priceDivisor = 4;
   private boolean sellMode = false;
   private byte dialogState = 0;
   private String dialogText = null;
   private short itemIndex = 0;
   private short slideDuration = 10;
   private boolean active = false;
   private byte pageState = 0;
   /**
    * There is a fixed capacity of ten slots, shared by all instances because the array is static.
    */
   private static Actor[] popups = new Actor[10];
   private static boolean loaded = false;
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
   private byte alertState = 0;
   private byte alertLevel = 15;
   public byte exitFlag = 0;
   private String[] menuItems = new String[]{"开始游戏", "读取进度", "更多游戏", "迷你游戏", "游戏设置", "帮助", "关于", "退出游戏"};
   private byte bossState = 0;
   private byte curtainOffset = 0;
   private byte eventIndex = 0;
   private short hpBonus = 0;
   private short mpBonus = 0;
   private short atkBonus = 0;
   private short defBonus = 0;
   private short spdBonus = 0;
   private short luckBonus = 0;
   private short lifeBonus = 0;
   private short magicBonus = 0;
   private short altPixelWidth = 0;
   private short altPixelHeight = 0;
   private int[] cellWidths = null;
   private int[] pathCosts = null;
   private String[] partyNames = new String[]{"杜维", "若琳", "索尔斯克亚", "达达尼尔"};
   private byte animFrame = 1;
   private int goldReward = 0;
   private int counter = 0;
   private int currentCase = 0;
   private int lastIndex;
   private static byte hintIndex = 0;
   private static short[] particleX = null;
   private static short[] particleY = null;
   private static short[] particleLength = null;
   private static short[] particleAge = null;
   private static short defaultTimer = 50;
   private static short NODE_LINK_BASE = 100;
   private static short minLevel = 1;
   private static short maxLevel = 6;
   private boolean autoPlay = false;
   private byte flashTimer = 0;
   private short lastAction = 0;
   private boolean flashToggle = false;
   private static int rowCount = 0;
   private static int slotHeight = 30;
   private static int fallSpeedSlow = 25;
   private String[] classNames = new String[]{"骑士之旅", "渡河之兵", "螺旋法阵", "凶猛战车"};
   /**
    * This list runs parallel to `classNames`: the entry at the same index is that name with a
    * suffix added.
    */
   private String[] classLockedNames = new String[]{"骑士之旅（未开启）", "渡河之兵（未开启）", "螺旋法阵（未开启）", "凶猛战车（未开启）"};
   /**
    * This is public, static and not final, so any class can change the -1 it starts with.
    */
   public static short noSelection = -1;
   public static boolean confirmed2 = false;

   GameScreen2(GameScreen screen) {
      // These three tab lists are local to the constructor and are not kept in any field.
      String[] menuTabs = {"人物", "装备", "物品", "情报", "系统"};
      String[] logTabs = {"任务", "提示", "消息"};
      String[] innTabs = {"旅店", "情报"};
      // `game` is static, so every instance shares one reference and the latest constructor call
      // replaces it for all of them.
      game = screen;
   }

}
