import java.io.IOException;
import javax.microedition.lcdui.Image;

/**
 * Holds the images for the game screens, which update2 loads one step at a time. Several loads are
 * stored in static fields of GameScreen or Tiles rather than here.
 */
public final class GameScreen2 {
    /**
     * Static, so it is shared by every instance. Step 27 replaces it with a new 9-slot array each
     * time that step runs.
     */
    public static Image[] hudFrames = null;
    private Image menuBackground = null;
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
     * Static and shared; step 17 replaces it with a fresh 4-slot array.
     */
    public static Image[] cannonImages = null;
    private Image chestImage = null;
    private Image barEnd = null;
    private Image choiceOverlay = null;
    private Image fountainImage = null;
    private Image flagImage = null;
    /**
     * Static, like sharedImage below. Both are assigned in step 20, and any instance that runs
     * that step overwrites the shared value.
     */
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
    /**
     * Package-visible, and null until step 29 has run.
     */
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
    /**
     * Read in step 28 to collect the four heroes. It is static, so it must be assigned before that
     * step runs.
     */
    private static GameScreen game;
    private Hero[] actors;
    private byte hoveredNodeIndex = 0;
    private byte lastKey = 0;
    private byte keyState = 0;
    /**
     * Starts as a zero-length array rather than null, so a loop over it before it is filled runs
     * zero times instead of throwing.
     */
    private short[][] pathPoints = new short[0][];
    private int introTextBottom = 240;
    boolean firstFrame = true;
    private int[] offsets;
    private String[] menuLabels;
    private int animStep;
    private int endX;
    private static int rowHeight = 22;
    private byte bossState;
    private byte eventIndex;
    private int[] cellWidths;
    private int[] pathCosts;
    private int currentCase;

    // Loads one batch of images per call, chosen by the current loading step.
    public final void update2() {
        try {
            // Every image in steps 10 to 27 comes from the one stream opened in step 9 and closed
            // in step 28, read strictly in sequence. Reordering, adding or removing a read shifts
            // every later image into the wrong field, so the read order here must match the order
            // of entries in "/4" exactly.
            switch (GameScreen.loadStep) {
                case 9 -> {
                    // Runs before the resource is opened. Step 9 performs no image reads, so steps
                    // 10 to 27 depend on it having run.
                    resetVisited();
                    ResourceLoader.openResource("/4");
                }
                case 10 -> {
                    groundImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    gridImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    hatImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    capImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    expIcon = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    GameScreen.hudImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    candleImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    borderImage3 = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    borderImage2 = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    backgroundB = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 11 -> {
                    buttonMask = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    arrowImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    discImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    boardImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    cellImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    // The result is discarded, but the read must stay: it skips one stream entry
                    // so the next reads stay aligned.
                    Cartoon.readImage(ResourceLoader.resourceStream, false);
                    GameScreen.frameImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    backgroundImage3 = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    footerImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    doorImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 12 -> {
                    buttonImage2 = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    iconGlow = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    dividerImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    iconImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    GameScreen.iconSheet = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    bottomBarImage2 = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    GameScreen.markerImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    GameScreen.overlayImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    cursorImage2 = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    bridgeImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 13 -> {
                    arrowIcon = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    pointerImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    caveImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    effectImages = new Image[3];
                    // The stream holds these in the order 0, 2, 1, so index 2 is filled before
                    // index 1. Keep this order rather than making it sequential.
                    effectImages[0] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    effectImages[2] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    effectImages[1] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    badgeImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    rockImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    // Discarded read that keeps the stream aligned; removing it would put the next
                    // image into cloudImage and shift every later step by one entry.
                    Cartoon.readImage(ResourceLoader.resourceStream, false);
                    cloudImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 14 -> {
                    // All three arrow images are read in index order, directly after the last
                    // image of step 13.
                    arrowImages = new Image[3];
                    arrowImages[0] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    arrowImages[1] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    arrowImages[2] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    backgroundImage2 = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    backgroundImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    panelBackground = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    buttonImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    selectedTabBackground = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    cageImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    crystalImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 15 -> {
                    arrowLeft = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    arrowRight = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    defenseIcon = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    // Discarded read that skips one entry; choiceOverlay and everything after it
                    // depend on it.
                    Cartoon.readImage(ResourceLoader.resourceStream, false);
                    choiceOverlay = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    choiceIcon = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    fountainImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    chestImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    fenceImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    barEnd = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 16 -> {
                    GameScreen.bannerImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    bottomBarImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    borderImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    // Four consecutive reads fill the slots in index order. The tile and shadow
                    // images for GameScreen follow in the same stream.
                    iconImages = new Image[4];
                    iconImages[0] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    iconImages[1] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    iconImages[2] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    iconImages[3] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    GameScreen.tileImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    GameScreen.shadowImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    dividerImage2 = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 17 -> {
                    titleImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    hazardImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    flagImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    // Replaces any earlier static cannonImages array before its four images are
                    // read.
                    cannonImages = new Image[4];
                    cannonImages[0] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    cannonImages[1] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    cannonImages[2] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    cannonImages[3] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    // This array is created here, but its last slot is filled in step 18. Steps
                    // must run in increasing order or step 18 throws NullPointerException.
                    doorImages = new Image[4];
                    doorImages[0] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    doorImages[1] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    doorImages[2] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 18 -> {
                    // Relies on doorImages having been created in step 17.
                    doorImages[3] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    // The stateImages array is not created in this method; it must already exist
                    // with at least 3 slots before step 18 runs.
                    GameScreen.stateImages[0] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    GameScreen.stateImages[1] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    GameScreen.stateImages[2] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    gateImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    GameScreen.highlightImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    animImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    // Created here with 6 slots, but only 0 to 2 are filled now; 3 to 5 are filled
                    // in step 19.
                    itemIcons = new Image[6];
                    itemIcons[0] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    itemIcons[1] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    itemIcons[2] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 19 -> {
                    itemIcons[3] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    itemIcons[4] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    itemIcons[5] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    bridgeImage2 = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    cursorIcon = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    cursorImage3 = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    arrowImage2 = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    bonusIcon = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    dialogImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    cloudImage2 = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 20 -> {
                    sharedImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    bellImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    equipImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    hookImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    // Filled in index order. anchorImage and bgImage follow in the same stream.
                    buttonImages = new Image[4];
                    buttonImages[0] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    buttonImages[1] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    buttonImages[2] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    buttonImages[3] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    anchorImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    bgImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 21 -> {
                    // The 26 monster images are spread over steps 21, 22 and 23 (10, 10 and 6).
                    // Until step 23 has run, the later slots are still null.
                    monsterImages = new Image[26];
                    monsterImages[0] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[1] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[2] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[3] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[4] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[5] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[6] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[7] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[8] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[9] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 22 -> {
                    monsterImages[10] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[11] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[12] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[13] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[14] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[15] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[16] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[17] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[18] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[19] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 23 -> {
                    monsterImages[20] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[21] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[22] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[23] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[24] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    monsterImages[25] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 24 -> {
                    // Of the 32 slots, 5, 14, 17, 19, 20, 23 and 30 are never filled in steps 24
                    // to 26 and stay null. Anything that indexes Tiles.images must not expect an
                    // image in those slots.
                    Tiles.images = new Image[32];
                    Tiles.images[0] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[1] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[2] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[3] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[4] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[6] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[7] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[8] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[9] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 25 -> {
                    Tiles.images[10] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[11] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[12] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[13] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[15] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[16] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[18] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 26 -> {
                    Tiles.images[21] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[22] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[24] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[25] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[26] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[27] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[28] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[29] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    Tiles.images[31] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 27 -> {
                    // The nine images are read in index order. The two int arrays that follow are
                    // stored in the stream directly after the last one.
                    hudFrames = new Image[9];
                    hudFrames[0] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    hudFrames[1] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    hudFrames[2] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    hudFrames[3] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    hudFrames[4] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    hudFrames[5] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    hudFrames[6] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    hudFrames[7] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    hudFrames[8] = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    // Two int arrays sit in the stream between images. readPixels must consume
                    // exactly its own entry, or the images after it load from the wrong place.
                    cellWidths = Cartoon.readPixels(ResourceLoader.resourceStream);
                    pathCosts = Cartoon.readPixels(ResourceLoader.resourceStream);
                    // GameScreen.instance must be non-null by step 27, or this step throws
                    // NullPointerException.
                    GameScreen.instance.headerImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    GameScreen.instance.sidebarImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    GameScreen.instance.cornerImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    GameScreen.instance.edgeImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    GameScreen.instance.fillImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    companyLogoImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                    gameTitleImage = Cartoon.readImage(ResourceLoader.resourceStream, false);
                }
                case 28 -> {
                    // The stream is closed first because every step-9 read is done. The loadImage
                    // call at the end of this step opens its own resource, so closing here does
                    // not affect it.
                    ResourceLoader.closeResource();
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
                    actors[0] = game.firstHero;
                    actors[1] = game.secondHero;
                    actors[2] = game.thirdHero;
                    actors[3] = game.fourthHero;
                    // These are aliases of images from steps 14 and 16, not copies: changing a
                    // slot here does not touch the original field.
                    itemImages = new Image[4];
                    itemImages[0] = cageImage;
                    itemImages[1] = dividerImage2;
                    itemImages[2] = bottomBarImage;
                    itemImages[3] = fenceImage;
                    menuBackground = ResourceLoader.loadImage("/24");
                }
                case 29 -> {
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
                }
            }
        } catch (IOException e) {
            IOException out = e;
            e.printStackTrace();
        }
    }
}
