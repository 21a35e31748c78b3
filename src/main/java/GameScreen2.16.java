import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2
{

    private Image buttonMask = null;
    private Image buttonImage = null;
    private Image arrowImage = null;
    private Image selectedTabBackground = null;
    private Image[] iconImages = null;
    public static Image[] cannonImages = null;
    private Image flagImage = null;
    static Image sharedImage = null;
    private Image companyLogoImage = null;
    private Image gameTitleImage = null;
    private static GameScreen game;
    byte defaultNodeIndex = 0;
    byte currentItem = 0;
    private byte hoveredNodeIndex = 0;
    private int cursorX2 = 0;
    private int cursorY = 0;
    private int timer = 0;
    private int targetX = 0;
    private int targetY = 0;
    private boolean animating = false;
    private short cursorX = 0;
    private short cursorY2 = 0;
    private boolean isLoaded = false;
    private short[][] pathPoints = new short[0][];
    private short[][] gridData = null;
    private short[][] collisionMap = null;
    private String[] menuTitles = new String[]
    {
            "游戏简介",
            "游戏规则",
            "操作说明"
    };
    boolean active2 = true;
    private byte phase;
    private int[] offsets;
    private short cachedIndex;
    public byte exitFlag;
    private static byte animPhase = 0;
    private static short[] particleX = null;
    private static short[] particleY = null;
    private static short[] particleLength = null;
    private static short[] particleAge = null;
    /**
     * Also sets the particle array size (twice this) and the cap for the phase 3 count.
     */
    private static short defaultTimer = 50;
    /**
     * Also sets the heavy-rain drop count in drawParticles, so it must not exceed defaultTimer *
     * 2.
     */
    private static short NODE_LINK_BASE = 100;
    private static short minLevel = 1;
    private static short maxLevel = 6;
    private boolean autoPlay;
    private byte flashTimer;
    private short lastAction;
    private boolean flashToggle;
    private static int frameCounter = 0;
    private static int cellHeight = 30;
    private static int fallSpeedSlow = 25;
    private String[] classNames;
    private String[] classLockedNames;
    public static short noSelection = -1;

    /**
     * Draws the weather layer for the current animPhase, then the optional white flash. Every
     * phase shares the static particle arrays, so a drop keeps its position when the phase
     * changes.
     */
    public final void drawParticles(Graphics g)
    {
        switch (animPhase)
        {
            case 1:
            {
                short len = 0;
                g.setColor(0xC0C0C0);
                // len is compared before it is incremented, so the body sees indices 1 through
                // defaultTimer - 1 (1 to 49 at 50). Index 0 is never drawn here.
                while (len++ < defaultTimer - 1)
                {
                    if (particleY[len] >= 300)
                    {
                        // A drop that has reached y 300 respawns above the top edge, between 10
                        // and about 310 pixels up.
                        particleY[len] = (short) (-10 - Math.abs(GraphicsUtil.randomInRange(0, 300)));
                        // The x value spreads drops over 0..300. It then adds back the sideways
                        // drift the drop will make before it becomes visible. For example, y =
                        // -110 gives 110 / 20 = 5, times minLevel 1, so the drop starts 5 pixels
                        // further right.
                        particleX[len] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 255) * 300 / 255 + (-particleY[len] / 20 * minLevel));
                        particleAge[len] = 0;
                        // r & 5 can only be 0, 1, 4 or 5, so streak lengths are 6, 7, 10 or 11.
                        particleLength[len] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 5) + 6);
                    }
                    g.drawLine(particleX[len], particleY[len], particleX[len] - minLevel, particleY[len] + particleLength[len]);
                    particleAge[len] += 25;
                    particleY[len] += fallSpeedSlow;
                    particleX[len] -= minLevel;
                }
                break;
            }
            case 2:
            {
                short len2 = 0;
                g.setColor(0xC0C0C0);
                while (len2++ < defaultTimer - 1)
                {
                    if (particleY[len2] >= 300)
                    {
                        particleY[len2] = (short) (-10 - Math.abs(GraphicsUtil.randomInRange(0, 300)));
                        particleX[len2] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 255) * 300 / 255 + (-particleY[len2] / 20 * minLevel));
                        particleAge[len2] = 0;
                        particleLength[len2] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 5) + 6);
                    }
                    g.drawLine(particleX[len2], particleY[len2], particleX[len2] - minLevel, particleY[len2] + particleLength[len2]);
                    particleAge[len2] += 25;
                    // Same as phase 1 but falls 30 per frame. Every 100 frames it also starts a
                    // flash of 1 to 6 white frames.
                    particleY[len2] += cellHeight;
                    particleX[len2] -= minLevel;
                }
                if (++lastAction >= 100)
                {
                    lastAction = 0;
                    autoPlay = true;
                    flashTimer = (byte) GraphicsUtil.randomInRange(1, 6);
                }
                break;
            }
            case 3:
            {
                // the number of drawn drops rises and falls over a cycle
                if (++lastAction >= 300)
                {
                    if (++frameCounter >= defaultTimer)
                    {
                        frameCounter = defaultTimer;
                        lastAction = 0;
                    }
                }
                if (lastAction >= 150 && lastAction < 300)
                {
                    if (--frameCounter <= 0)
                    {
                        frameCounter = 0;
                    }
                }

                short len3 = 0;
                g.setColor(0xC0C0C0);
                // Only frameCounter - 1 drops are drawn, so indices above frameCounter keep their
                // old positions until the count grows back.
                while (len3++ < frameCounter - 1)
                {
                    if (particleY[len3] >= 300)
                    {
                        particleY[len3] = (short) (-10 - Math.abs(GraphicsUtil.randomInRange(0, 300)));
                        particleX[len3] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 255) * 300 / 255 + (-particleY[len3] / 20 * minLevel));
                        particleAge[len3] = 0;
                        particleLength[len3] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 5) + 6);
                    }
                    g.drawLine(particleX[len3], particleY[len3], particleX[len3] - minLevel, particleY[len3] + particleLength[len3]);
                    particleAge[len3] += 25;
                    particleY[len3] += fallSpeedSlow;
                    particleX[len3] -= minLevel;
                }
                break;
            }
            case 4:
                // Frames 1 to 150 draw light rain. Frames 151 to 250 draw heavy rain:
                // NODE_LINK_BASE - 1 drops, slant maxLevel and speed 30. A flash starts on frame
                // 150.
                if (++lastAction <= 150)
                {
                    short len12 = 0;
                    g.setColor(0xC0C0C0);
                    while (len12++ < defaultTimer - 1)
                    {
                        if (particleY[len12] >= 300)
                        {
                            particleY[len12] = (short) (-10 - Math.abs(GraphicsUtil.randomInRange(0, 300)));
                            particleX[len12] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 255) * 300 / 255 + (-particleY[len12] / 20 * minLevel));
                            particleAge[len12] = 0;
                            particleLength[len12] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 5) + 6);
                        }
                        g.drawLine(particleX[len12], particleY[len12], particleX[len12] - minLevel, particleY[len12] + particleLength[len12]);
                        particleAge[len12] += 25;
                        particleY[len12] += fallSpeedSlow;
                        particleX[len12] -= minLevel;
                    }
                }
                if (lastAction > 150)
                {
                    short len2 = 0;
                    g.setColor(0xC0C0C0);
                    // Indices run up to 99, which needs the arrays to hold at least NODE_LINK_BASE
                    // entries. They hold defaultTimer * 2 = 100.
                    while (len2++ < NODE_LINK_BASE - 1)
                    {
                        if (particleY[len2] >= 300)
                        {
                            particleY[len2] = (short) (-10 - Math.abs(GraphicsUtil.randomInRange(0, 300)));
                            particleX[len2] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 255) * 300 / 255 + (-particleY[len2] / 20 * maxLevel));
                            particleAge[len2] = 0;
                            particleLength[len2] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 5) + 6);
                        }
                        g.drawLine(particleX[len2], particleY[len2], particleX[len2] - maxLevel, particleY[len2] + particleLength[len2]);
                        particleAge[len2] += 25;
                        particleY[len2] += cellHeight;
                        particleX[len2] -= maxLevel;
                    }
                }
                if (lastAction == 150)
                {
                    autoPlay = true;
                    flashTimer = (byte) GraphicsUtil.randomInRange(1, 6);
                }
                if (lastAction >= 250)
                {
                    lastAction = 0;
                }
                break;
            case 5:
            {
                short len1 = 0;
                // minLevel is static, so after this phase the rain phases and initParticles also
                // use a slant of 5.
                minLevel = 5;
                g.setColor(0xFFFFFF);
                // Snow uses only the first 20 particles and, unlike the rain loops, includes index
                // 0.
                while (len1 < 20)
                {
                    if (particleY[len1] >= 300)
                    {
                        particleY[len1] = (short) (-10 - Math.abs(GraphicsUtil.randomInRange(0, 300)));
                        particleX[len1] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 255) * 300 / 255 + (-particleY[len1] / 20 * minLevel));
                        particleLength[len1] = (short) Math.abs(GraphicsUtil.randomInRange(1, 3));
                    }
                    // Flake size picks the shape: 1 or 2 gives a square, 3 a plus sign, and
                    // anything larger a circle. Drops left over from a rain phase keep lengths 6
                    // to 11 and draw as circles until they respawn.
                    if (particleLength[len1] <= 2)
                    {
                        g.fillRect(particleX[len1], particleY[len1], particleLength[len1], particleLength[len1]);
                    }
                    else if (particleLength[len1] == 3)
                    {
                        g.fillRect(particleX[len1] + 1, particleY[len1], 1, particleLength[len1]);
                        g.fillRect(particleX[len1], particleY[len1] + 1, particleLength[len1], 1);
                    }
                    else
                    {
                        g.fillArc(particleX[len1], particleY[len1], particleLength[len1] + 1, particleLength[len1] + 1, 0, 360);
                    }

                    particleY[len1] += 6;
                    // drift sideways by a random amount
                    if (Math.abs(GraphicsUtil.nextNonNegativeRandom() % 2) == 1)
                    {
                        // r & 4 is either 0 or 4, so a flake moves 0 or 4 pixels sideways per
                        // frame.
                        short rsd = (short) Math.abs(GraphicsUtil.nextNonNegativeRandom() & 4);
                        particleX[len1] += rsd;
                    }
                    else
                    {
                        short rsd = (short) -Math.abs(GraphicsUtil.nextNonNegativeRandom() & 4);
                        particleX[len1] += rsd;
                    }
                    ++len1;
                }
                break;
            }
            default:
                break;
        }
        // while a flash is active, fill the screen white on every other frame
        if (autoPlay)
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
                    autoPlay = false;
                }
                flashToggle = false;
                return;
            }
            flashToggle = true;
        }
    }

    /**
     * Allocates defaultTimer * 2 entries per array. Starting y is -10 to about 290, spread over
     * the screen, so the first frame is already full. Later respawns start above it instead.
     */
    private static void initParticles()
    {
        particleX = new short[defaultTimer << 1];
        particleY = new short[defaultTimer << 1];
        particleLength = new short[defaultTimer << 1];
        particleAge = new short[defaultTimer << 1];
        for (int k = 0; k < defaultTimer << 1; k++)
        {
            particleY[k] = (short) (-10 + Math.abs(GraphicsUtil.randomInRange(0, 300)));
            particleX[k] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 255) * 300 / 255 + (-particleY[k] / 20 * minLevel));
            particleLength[k] = (short) (Math.abs(GraphicsUtil.nextNonNegativeRandom() & 5) + 6);
        }
    }

    /**
     * Maps a move number to a follow-up move, using a roll from randomInRange(1, 100). Each case
     * reads its thresholds in order. For case 17, rolls below 21 give 1, 21 to 35 give 2, 36 to 50
     * give 3, 51 to 80 give 4, and the rest give 0. Any move number not listed always gives 0.
     */
    public static byte pickRandomMove(int lastMove)
    {
        int rate = GraphicsUtil.randomInRange(1, 100);
        switch (lastMove)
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

    public final void drawMenuItems(Graphics g)
    {
        drawScreen(g, 0, 0, (byte) 22);
        // Rows sit 20 pixels apart from y 100. Rows are 130 wide and centred, so a 240-wide screen
        // puts them at x 55.
        int[] ys = new int[classNames.length];
        for (byte n = 0; n < classNames.length; n++)
        {
            ys[n] = 100 + (n) * 20;
        }

        int menuWidth = 130;
        int menuHeight = 16;
        int menuX = GameScreen.screenWidth / 2 - menuWidth / 2;

        g.setColor(0xFFFFFF);
        for (byte n = 0; n < classNames.length; n++)
        {
            // Outside select mode, every row shows its locked name in grey, and the highlighted
            // row still gets the frame and animation.
            if (!Flags.selectMode)
            {
                if (exitFlag == n)
                {
                    drawFilledFrame(g, selectedTabBackground, arrowImage, menuX, ys[n], menuWidth, menuHeight, 0xFFDE99);
                    g.setColor(0x888888);
                    GraphicsUtil.drawText(g, classLockedNames[n], menuX + menuWidth/2 + 1, ys[n] + menuHeight/2 + 1, 3);
                    drawAnimation(g, menuX + 10, ys[n] + menuHeight/2 + 1);
                }
                else
                {
                    drawFilledFrame(g, buttonImage, buttonMask, menuX, ys[n], menuWidth, menuHeight, 0);
                    g.setColor(0x888888);
                    GraphicsUtil.drawText(g, classLockedNames[n], menuX + menuWidth/2 + 1, ys[n] + menuHeight/2 + 1, 3);
                }
            }
            else
            {
                if (exitFlag == n)
                {
                    drawFilledFrame(g, selectedTabBackground, arrowImage, menuX, ys[n], menuWidth, menuHeight, 0xFFDE99);
                    g.setColor(0);
                    GraphicsUtil.drawText(g, classNames[n], menuX + menuWidth/2 + 1, ys[n] + menuHeight/2 + 1, 3);
                    drawAnimation(g, menuX + 10, ys[n] + menuHeight/2 + 1);
                }
                else
                {
                    drawFilledFrame(g, buttonImage, buttonMask, menuX, ys[n], menuWidth, menuHeight, 0);
                    g.setColor(0xFFFFFF);
                    GraphicsUtil.drawText(g, classNames[n], menuX + menuWidth/2 + 1, ys[n] + menuHeight/2 + 1, 3);
                }
            }
        }

        paintTitleSelected(g);
        paintTitle(g);
    }

    public final void handleInput()
    {
        // exitFlag wraps over 0..3, so this menu assumes exactly four rows in classNames and
        // classLockedNames.
        if (GameScreen.checkKey(4) || GameScreen.checkKey(4096)) {
            this.exitFlag--; if (this.exitFlag < 0) this.exitFlag = 3;
            GameScreen.clearInput();return;
        }
        if (GameScreen.checkKey(256) || GameScreen.checkKey(8192)) {
            this.exitFlag++; if (this.exitFlag > 3) this.exitFlag = 0;
            GameScreen.clearInput();return;
        }
        if (GameScreen.checkKey(131072) || GameScreen.checkFire())
        {
            // Confirm always consumes the key but does nothing outside select mode.
            GameScreen.clearInput(); if (!Flags.selectMode) return;
            SoundPlayer.musicId = 1;
            SoundPlayer.sfxId = 1;
            SoundPlayer.playCurrent();
            // The row order differs from the menu.select codes: row 0 selects 2, row 1 selects 0,
            // row 2 selects 1 and row 3 selects 3.
            switch (this.exitFlag) {
                case 0:
                    GameScreen.instance.menu.select((byte) 2, game.menuPending);
                    break;
                case 1:
                    GameScreen.instance.menu.select((byte) 0, game.menuPending);
                    break;
                case 2:
                    GameScreen.instance.menu.select((byte) 1, game.menuPending);
                    break;
                case 3:
                    GameScreen.instance.menu.select((byte) 3, game.menuPending);
                    break;
            }
            GameScreen.setState((byte) 25);return;
        }

        // Back goes to state 8 with row 0 highlighted when a menu is pending, otherwise to state 7
        // with row 3. Either way the pending flag is cleared.
        if (GameScreen.checkKey(262144)) {
            if (GameScreen.instance.menuPending) {
                this.exitFlag = 0;
                GameScreen.setState((byte) 8);
                GameScreen.clearInput();
            } else {
                this.exitFlag = 3;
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
        currentItem = hoveredNodeIndex;
        animating = false;
        short stage = gridData[nodeIndex][4];
        // A negative stage column means the node enters a stage straight from gridData columns 0
        // to 3.
        if (stage >= 0)
        {
            int flag1 = 0;
            int index = 0;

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
                        flag1 = 1;
                        index = i;
                        break;
                    }
                }
            }
            else
            {
                flag1 = 0;
            }

            if (flag1 == 0)
            {
                defaultNodeIndex = currentItem;
                byte current = currentItem;
                // Stays -1 when the node is missing from dataTable.ids.
                short k2 = -1;
                for (byte flg = 0; flg < game.dataTable.ids.length; flg++)
                {
                    if (game.dataTable.ids[flg] == current)
                    {
                        k2 = flg;
                        break;
                    }
                }

                cachedIndex = k2;
                cursorX2 = linkTable[hoveredNodeIndex][0];
                cursorY = linkTable[hoveredNodeIndex][1];
                centerCamera(cursorX2, cursorY);
                GameScreen.setState((byte) 21);
            }
            else
            {
                game.enterStage(collisionMap[stage][(index + 3)], collisionMap[stage][(index + 4)], collisionMap[stage][(index + 5)], collisionMap[stage][(index + 6)], false);

                // The record's third value picks the next state: nonzero goes to state 22 with
                // resetState, and zero goes to state 10 with animStep reset.
                if (collisionMap[stage][(index + 2)] != 0)
                {
                    GameScreen.setState((byte) 22);
                    resetState();
                }
                else
                {
                    GameScreen.clearInput();
                    GameScreen.animStep = 0;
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
            cursorX2 -= 10;
            if (cursorX2 < 23)
            {
                cursorX2 = 23;
            }
            centerCamera(cursorX2, cursorY);
            return;
        }
        if (GameScreen.checkHeld(64) || GameScreen.checkHeld(32768))
        {
            cursorX2 += 10;
            if (cursorX2 > Camera.getBounds().getWidth() - 23)
            {
                cursorX2 = Camera.getBounds().getWidth() - 23;
            }
            centerCamera(cursorX2, cursorY);
            return;
        }
        if (GameScreen.checkHeld(4) || GameScreen.checkHeld(4096))
        {
            cursorY -= 10;
            if (cursorY < 36)
            {
                cursorY = 36;
            }
            centerCamera(cursorX2, cursorY);
            return;
        }
        if (GameScreen.checkHeld(256) || GameScreen.checkHeld(8192))
        {
            cursorY += 10;
            if (cursorY > Camera.getBounds().getHeight() - 16)
            {
                cursorY = Camera.getBounds().getHeight() - 16;
            }
            centerCamera(cursorX2, cursorY);
            return;
        }
        if (GameScreen.checkKey(131072) || GameScreen.checkFire())
        {
            GameScreen.clearInput();
            // -1 means no node is under the cursor.
            if (hoveredNodeIndex == -1)
                return;
            if (hoveredNodeIndex == currentItem)
            {
                GameScreen.setState((byte) 22);
                resetState();
                activateItem(hoveredNodeIndex);
                return;
            }
            animating = true;
            short link = -1;

            // links of 100 and above encode a path: target node * 100 + path index
            for (int i = 4; i < linkTable[currentItem].length; i++)
            {
                if (linkTable[currentItem][i] < 100)
                {
                    if (hoveredNodeIndex == linkTable[currentItem][i])
                    {
                        link = linkTable[currentItem][i];
                        break;
                    }
                    continue;
                }
                if (hoveredNodeIndex == linkTable[currentItem][i] / 100)
                {
                    link = linkTable[currentItem][i];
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
                // -1 in cursorX marks a straight move with no path.
                cursorX = -1;
                targetX = linkTable[link][0];
                targetY = linkTable[link][1];
                return;
            }
            else
            {
                cursorX = (short) (link % 100);
                // Moving to a lower node walks the path forward from its second x,y pair. Moving
                // to a higher node walks it backward from the next-to-last pair. The first and
                // last pairs are never used as targets.
                if (hoveredNodeIndex < currentItem)
                {
                    isLoaded = false;
                    cursorY2 = 2;
                    targetX = pathPoints[cursorX][cursorY2];
                    targetY = pathPoints[cursorX][(cursorY2 + 1)];
                    return;
                }
                isLoaded = true;
                cursorY2 = (short) (pathPoints[cursorX].length - 4);
                targetX = pathPoints[cursorX][cursorY2];
                targetY = pathPoints[cursorX][(cursorY2 + 1)];
                return;
            }

        }

        if (GameScreen.checkKey(262144)) {
            start();
            GameScreen.paused = true;
            return;
        }

        // Recentres the view on the current node without moving it.
        if (GameScreen.checkKey(1)) {
            GameScreen.clearInput();
            cursorX2 = linkTable[currentItem][0];
            cursorY = linkTable[currentItem][1];
            centerCamera(cursorX2, cursorY);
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
        paintTitleSelected(g);
        paintTitle(g);
    }
}
