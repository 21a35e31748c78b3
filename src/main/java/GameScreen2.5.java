import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 {
    Image borderImage2 = null;
    Image backgroundB = null;
    Image panelBackground = null;
    private Image buttonMask = null;
    private Image buttonImage = null;
    private Image arrowImage = null;
    private Image selectedTabBackground = null;
    private Image backgroundImage3 = null;
    private Image[] iconImages = null;
    private Image[] itemIcons = null;
    private Image[] badgeIcons = null;
    private Image bonusIcon = null;
    private Image dialogImage = null;
    private Image cursorImage2 = null;
    private Image capImage = null;
    private Image hatImage = null;
    private Image[] buttonImages = null;
    private Image choiceIcon = null;
    private Image[] doorImages = null;
    private Image choiceOverlay = null;
    static Image barLeftImage = null;
    static Image sharedImage = null;
    private Image arrowIcon = null;
    private Image pointerImage = null;
    private Image dividerImage = null;
    private Image cursorImage3 = null;
    private Image bridgeImage2 = null;
    private Image bottomBarImage = null;
    private Image dividerImage2 = null;
    private static GameScreen game;
    private Actor[] actors;
    private String[] wrappedLines = null;
    private byte pageIndex = 0;
    public static byte currentScreen = -1;
    private String[][] keyValuePairs = null;
    private String[] menuTitles = {"游戏简介", "游戏规则", "操作说明"};
    boolean active2 = true;
    byte prevIndex = 0;
    private int[] columnX = new int[5];
    private int[] itemY = new int[5];
    private byte phase;
    private int cursorColumn;
    private String[] statLabels;
    private int[] offsets;
    private byte buttonIndex;
    private int[] costTable;
    private int[] columnEnds;
    private String[] craftLabels;
    private int visibleRows;
    private int itemCount2;
    private int cursorRow;
    private int scrollOffset2;
    private byte menuPhase;
    private byte activeTab;
    private int detailIndex;
    private int panelWidth;
    private int height;
    private int columnCount;
    private byte activeMode;
    private byte confirmIndex;
    private String[] menuLabels;
    private boolean confirmPending;
    private short cachedIndex;
    private int animStep;
    private short[][] choiceTable;
    private short itemIndex;
    private int[] cellWidths;
    private int currentCase;
    private int lastIndex;
    private static short NODE_LINK_BASE = 100;
    private byte flashTimer;
    private static int frameCounter = 0;
    private static int cellHeight = 30;
    public static boolean confirmed2 = false;

    /**
     * Draws the screen selected by prevIndex: 0 menu buttons, 1 character stats, 2 settings, 3
     * items, 4 quest list, while 5 and 6 are delegated. Any other value draws nothing.
     */
    final void paint(Graphics graphics) {
        switch (prevIndex) {
            case 0: // 五个菜单按钮
                Graphics graphics2 = graphics;
                // Resets the clip, because the item and quest screens leave a narrowed clip behind
                // and the buttons would otherwise be cut off.
                graphics2.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                for (byte b = 0; b < 5; b++) {
                    int n = columnX[b];
                    int yPos = itemY[b];
                    int isSelected = cursorColumn == b ? 1 : 0;  // 是否选中
                    Graphics graphics3 = graphics2;//画笔
                    byte index = b;//索引
                    int x = n;//x
                    int y = yPos;//y
                    int selected = isSelected;//是否选中
                    int w = (backgroundImage3.getWidth() << 1);//宽度

                    int h = (backgroundImage3.getHeight());//高度

                    // 绘制背景拼图，右半边为左半边的镜像
                    graphics3.drawImage(backgroundImage3, x, y - h / 2, Graphics.TOP | Graphics.LEFT);
                    // The mirrored copy is placed right after the first image, so the pair spans
                    // w, twice the image width.
                    GraphicsUtil.drawRegion(graphics3, backgroundImage3, 0 ,0, backgroundImage3.getWidth(), backgroundImage3.getHeight(),
                            x + backgroundImage3.getWidth(), y - h / 2 , 2, Graphics.TOP | Graphics.LEFT);
                    if (selected != 0) {
                        drawCursor(graphics3, x + 13, y);
                        // pointerImage and arrowIcon are vertical strips of five equal frames, one
                        // per button, and frame b starts at b * height / 5. The selected button
                        // uses pointerImage and the others use arrowIcon.
                        GraphicsUtil.drawRegion(graphics3,
                                 pointerImage,
                                0, index * pointerImage.getHeight() / 5,
                                pointerImage.getWidth(), pointerImage.getHeight() / 5,
                                x + w / 2, y, 0
                                , Graphics.VCENTER | Graphics.HCENTER);
                    } else {
                        GraphicsUtil.drawRegion(graphics3,
                                arrowIcon,
                                0, index * arrowIcon.getHeight() / 5,
                                arrowIcon.getWidth(), arrowIcon.getHeight() / 5,
                                x + w / 2, y,
                                0 , Graphics.VCENTER | Graphics.HCENTER);
                    }
                }
                drawMenuDecor(graphics2);
                drawMenuOverlay(graphics2);
                return;

            case 1: // 角色属性界面
                Graphics graphics4 = graphics;
                drawBackground(graphics4, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 9);
                // 金钱
                graphics4.setColor(16768665);
                GraphicsUtil.drawString(graphics4, "金钱", GameScreen.screenWidth / 2, GameScreen.screenHeight - 5, 40);
                GraphicsUtil.drawString(graphics4, String.valueOf(BagInventory.getGold()), GameScreen.screenWidth / 2, GameScreen.screenHeight - 7 - 6, 6);

                graphics4.setColor(143, 101, 105);
                // The three bands span the screen minus one border image height on each side.
                // Their tops at 52, 55 and 63 meet without a gap.
                graphics4.fillRect(borderImage2.getHeight(), 52, (GameScreen.screenWidth - (borderImage2.getHeight() << 1)), 3);
                graphics4.setColor(107, 73, 79);
                graphics4.fillRect(borderImage2.getHeight(), 55, (GameScreen.screenWidth - (borderImage2.getHeight() << 1)), 8);
                graphics4.setColor(72, 52, 54);
                graphics4.fillRect(borderImage2.getHeight(), 63, (GameScreen.screenWidth - (borderImage2.getHeight() << 1)), 10);
                drawDivider(graphics4, 72);
                int[] iArr = new int[4];

                // 四个角色页签的横坐标，间隔 57
                iArr[0] = 34 + 0 * 57;
                // Tabs are centered at x 34, 91, 148 and 205.
                iArr[1] = 34 + 57;
                iArr[2] = 34 + (57 << 1);
                iArr[3] = 34 + 3 * 57;

                // 页签之间的分隔
                graphics4.drawImage(dividerImage, (iArr[0] +iArr[1]) / 2 + 1, 52, 17);
                graphics4.drawImage(dividerImage, (iArr[1] +iArr[2]) / 2 + 1, 52, 17);
                graphics4.drawImage(dividerImage, (iArr[2] +iArr[3]) / 2 + 1, 52, 17);

                // Tabs are drawn from the highest index down to 0, and only for indices below
                // findFirstIncomplete(). When it returns 0, no tab is drawn.
                for (byte b = (byte) (findFirstIncomplete() - 1); b >= 0; b--) {
                    if (b == buttonIndex) {
                        // 绘制选中的页签
                        graphics4.drawImage(cursorImage3, iArr[b], 52 + (cursorImage3.getHeight() / 2), 3);

                        // With only one tab shown, its inside is also filled with a solid color.
                        if (findFirstIncomplete() == 1) {
                            graphics4.setColor(16774877);
                            graphics4.fillRect(iArr[b] - cursorImage3.getWidth() / 2 + 1, 53, cursorImage3.getWidth() - 2,
                                    cursorImage3.getHeight() - 2);
                        }
                    }
                    // Anchor 33 is BOTTOM | HCENTER, so each character image stands on the line 2
                    // px above the bottom of the tab highlight.
                    graphics4.drawImage(doorImages[b], iArr[b], 52 + cursorImage3.getHeight() - 2, 33);
                }
                drawPanel(graphics4, panelBackground, backgroundB, 10, 90, 140, 180, 8285018);
                int[] iArr2 = new int[15];
                int[] iArr3 = new int[15];

                // 左列九项，右列六项与左列第 3~8 行对齐
                for (byte b = 0; b < 9; b++) {
                    // The left column is at x 13 with rows at y 123 to 251. The right column at x
                    // 83 reuses the y values of rows 3 to 8, which run from 171 to 251.
                    iArr2[b] = 13;
                    iArr3[b] = 123 + 16 * b;
                }
                for (byte b = 9; b < 15; b++) {
                    iArr2[b] = 13 + 70;
                    iArr3[b] = iArr3[b - 6];
                }

                graphics4.setColor(3550763);
                graphics4.drawLine(iArr2[0], iArr3[0] - 17
                        + hatImage.getHeight()
                        , iArr2[0] + 140 - 8, iArr3[0] - 17
                        + hatImage.getHeight()
                );
                drawLabelBox(graphics4, iArr2[0], iArr3[0] - 17, null, iconImages[2].getWidth(), hatImage, false, 3550763, 16233809);
                // 角色头像
                graphics4.drawImage(iconImages[buttonIndex], iArr2[0] + iconImages[2].getWidth() / 2, iArr3[0] - 15, 3);

                // Separator lines are drawn only under the nine left-column rows, and the
                // right-column labels share those lines.
                for (byte b = 0; b < 15; b++) {
                    if (b < 3) {
                        graphics4.setColor(3550763);
                        graphics4.drawLine(iArr2[b], iArr3[b] + capImage.getHeight() + 1,
                                iArr2[b] + 140 - 8, iArr3[b] + capImage.getHeight() + 1
                        );
                    }
                    // 分割线
                    if (b >= 3 && b < 9) {
                        graphics4.setColor(3550763);
                        graphics4.drawLine(iArr2[b], iArr3[b] + capImage.getHeight() + 1,
                                iArr2[b] + 140 - 8, iArr3[b] + capImage.getHeight() + 1
                        );
                    }

                    drawLabelBox(graphics4, iArr2[b], iArr3[b], statLabels[b], 24, capImage, false, 5851455, 16233809);
                }

                // 第一行进度条
                int i4 = iArr2[0] + 24 + capImage.getWidth();
                int i5 = iArr3[0] + capImage.getHeight() - 5;
                graphics4.setColor(0);
                graphics4.fillRect(i4, i5, 100, 5);
                if (actors[buttonIndex].getCurrentHp() > 0) {
                    graphics4.setColor(4745728);
                    // Fill length is 98 * hp / max in whole pixels, multiplied before dividing so
                    // small ratios are not lost. For example, hp 50 of 200 gives 24 px inside the
                    // 100 px black box.
                    graphics4.drawLine(i4 + 1, i5 + 1, i4 + 98 * actors[buttonIndex].getCurrentHp() / actors[buttonIndex].getMaxHp(), i5 + 1);
                    graphics4.setColor(13427096);
                    graphics4.drawLine(i4 + 1, i5 + 2, i4 + 98 * actors[buttonIndex].getCurrentHp() / actors[buttonIndex].getMaxHp(), i5 + 2);
                    graphics4.setColor(4745728);
                    graphics4.drawLine(i4 + 1, i5 + 3, i4 + 98 * actors[buttonIndex].getCurrentHp() / actors[buttonIndex].getMaxHp(), i5 + 3);
                }

                graphics4.drawImage(dialogImage, iArr2[0] + 70, iArr3[0], 0);
                // The current value ends just left of dialogImage at x + 70, and the maximum
                // starts just right of it.
                drawNumber(graphics4, bridgeImage2,  actors[buttonIndex].getCurrentHp() , iArr2[0] + 70 - 1
                        , iArr3[0], false);
                drawNumber(graphics4, bridgeImage2,   actors[buttonIndex].getMaxHp() , iArr2[0] + 70
                        + dialogImage.getWidth() + 1, iArr3[0], true);

                // 第二行进度条
                int i6 = iArr2[1] + 24 + capImage.getWidth();
                int i7 = iArr3[1] + capImage.getHeight() - 5;
                graphics4.setColor(0);
                graphics4.fillRect(i6, i7, 100, 5);
                // Both values must be positive, which also keeps the division below from dividing
                // by zero.
                if (actors[buttonIndex].getDamage() > 0 && actors[buttonIndex].getCoins() > 0) {
                    graphics4.setColor(10921129);
                    graphics4.drawLine(i6 + 1, i7 + 1, i6 + 98 * actors[buttonIndex].getCoins() / actors[buttonIndex].getDamage()
                            , i7 + 1
                    );
                    graphics4.setColor(16777215);
                    graphics4.drawLine(i6 + 1, i7 + 2, i6 + 98 * actors[buttonIndex].getCoins() / actors[buttonIndex].getDamage(), i7 + 2);
                    graphics4.setColor(10921129);
                    graphics4.drawLine(i6 + 1, i7 + 3, i6 + 98 * actors[buttonIndex].getCoins() / actors[buttonIndex].getDamage(), i7 + 3);
                }

                graphics4.drawImage(dialogImage, iArr2[1] + 70, iArr3[1], 0);
                drawNumber(graphics4, bridgeImage2, actors[buttonIndex].getCoins(), iArr2[1] + 70 - 1, iArr3[1], false);
                drawNumber(graphics4, bridgeImage2, actors[buttonIndex].getDamage(), iArr2[1] + 70 + dialogImage.getWidth() + 1, iArr3[1], true);

                drawNumber(graphics4,
                        bridgeImage2,
                        actors[buttonIndex].getAttack(),
                        iArr2[2] + 70,
                        iArr3[2] + capImage.getHeight() - bridgeImage2.getHeight(),
                        true);
                drawNumber(graphics4,
                        bridgeImage2,
                        actors[buttonIndex].getDefense(),
                        76,
                        iArr3[3] + capImage.getHeight() - bridgeImage2.getHeight(),
                        false);
                drawNumber(graphics4,
                        bridgeImage2,
                        actors[buttonIndex].getCritChance(),
                        76,
                        iArr3[4] + capImage.getHeight() - bridgeImage2.getHeight(),
                        false);
                drawNumber(graphics4,
                        bridgeImage2,
                        actors[buttonIndex].getDodgeChance(),
                        76,
                        iArr3[5] + capImage.getHeight() - bridgeImage2.getHeight(),
                        false);
                // 右列六项，按角色编号查表
                drawNumber(graphics4,
                        bridgeImage2,
                        FixedMath.costs[actors[buttonIndex].getUnitIndex()],
                        146,
                        iArr3[9] + capImage.getHeight() - bridgeImage2.getHeight(),
                        false);
                drawNumber(graphics4,
                        bridgeImage2,
                        FixedMath.speeds[actors[buttonIndex].getUnitIndex()],
                        146,
                        iArr3[10] + capImage.getHeight() - bridgeImage2.getHeight(),
                        false);
                drawNumber(graphics4,
                        bridgeImage2,
                        FixedMath.levels[actors[buttonIndex].getUnitIndex()],
                        146,
                        iArr3[11] + capImage.getHeight() - bridgeImage2.getHeight(),
                        false);
                drawNumber(graphics4,
                        bridgeImage2,
                        FixedMath.ids[actors[buttonIndex].getUnitIndex()],
                        146,
                        iArr3[12] + capImage.getHeight() - bridgeImage2.getHeight(),
                        false);
                drawNumber(graphics4,
                        bridgeImage2,
                        FixedMath.types[actors[buttonIndex].getUnitIndex()],
                        146,
                        iArr3[13]+ capImage.getHeight() - bridgeImage2.getHeight(),
                        false);
                drawNumber(graphics4,
                        bridgeImage2,
                        FixedMath.categories[actors[buttonIndex].getUnitIndex()],
                        146,
                        iArr3[14] + capImage.getHeight() - bridgeImage2.getHeight(),
                        false);
                graphics4.setColor(16777215);
                // The weapon label is looked up from the slot returned for this character's stage
                // and index.
                GraphicsUtil.drawString(graphics4, FixedMath.labels[BagInventory.getWeaponSlot(actors[buttonIndex].getStage(), buttonIndex)],
                        76, iArr3[6] + capImage.getHeight() + 2, 40);

                // 数字图的第 11 格作为前缀符号
                GraphicsUtil.drawRegion(graphics4,
                        bridgeImage2,
                        (10 * bridgeImage2.getWidth() / 11), 0, (bridgeImage2.getWidth() / 11), bridgeImage2.getHeight(),
                        76,
                        iArr3[7] + capImage.getHeight() - bridgeImage2.getHeight(),
                        0, 24);

                // The number is moved one digit cell left of x 76, where a cell is bridgeImage2
                // width / 11, so it sits beside the prefix glyph drawn at x 76.
                drawNumber(graphics4,
                        bridgeImage2,
                        FixedMath.yOffsets[BagInventory.getWeaponSlot(actors[buttonIndex].getStage(), buttonIndex)],
                        76 - bridgeImage2.getWidth() / 11,
                        iArr3[7] + capImage.getHeight() - bridgeImage2.getHeight(), false);
                // 基础值加上三件装备的加成
                int total = FixedMath.baseValues[actors[buttonIndex].getUnitIndex()]
                        + ActionTableLoader.values5[actors[buttonIndex].getWeaponIndex()]
                        + ActionTableLoader.values5[actors[buttonIndex].getArmorIndex()]
                        + ActionTableLoader.values5[actors[buttonIndex].getAccessoryIndex()];
                GraphicsUtil.drawRegion(graphics4,
                        bridgeImage2,
                        (10 * bridgeImage2.getWidth() / 11),
                        0,
                        (bridgeImage2.getWidth() / 11),
                        bridgeImage2.getHeight(),
                        76,
                        iArr3[8] + (capImage.getHeight() - bridgeImage2.getHeight()),
                        0 , 24);
                drawNumber(graphics4,
                        bridgeImage2,
                        total,
                        76 - bridgeImage2.getWidth() / 11,
                        iArr3[8] + capImage.getHeight() - bridgeImage2.getHeight(), false);
                return;
            case 2:
                paintSettings(graphics);
                return;

            case 3: // 物品界面
                Graphics graphics5 = graphics;
                // Fixed at seven on every paint. costTable, the list clip, the count check and the
                // scroll bar are all sized from it.
                visibleRows = 7;

                int[] xPositionsArray = new int[craftLabels.length];
                xPositionsArray[0] = 15;
                xPositionsArray[1] = GameScreen.screenWidth / 2 - 32;
                // The third tab mirrors the left margin at screenWidth - 15 - 65. Each tab is 65
                // px wide and its label is centered at x + 33.
                xPositionsArray[2] = GameScreen.screenWidth - xPositionsArray[0] - 65;

                // 画背景
                drawBackground(graphics5, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 11);

                // Tab 1 shows the three equipped slots along the bottom in place of the gold
                // total.
                if (activeTab != 1) {
                    // 金钱标题
                    graphics5.setColor(16768665);
                    GraphicsUtil.drawString(graphics5, "金钱", GameScreen.screenWidth / 2, GameScreen.screenHeight - 5, 40);
                    GraphicsUtil.drawString(graphics5, String.valueOf(BagInventory.getGold()), GameScreen.screenWidth / 2, GameScreen.screenHeight - 7 - 6, 6);

                } else {
                    // 底部三个槽位
                    int[] iArr4 = new int[3];
                    iArr4[1] = GameScreen.screenWidth / 2;//中间
                    iArr4[0] = iArr4[1] - 25;//左端
                    iArr4[2] = iArr4[1] + 25;//右端

                    // Slot centers lie half a backgroundImage3 height above the screen bottom, 25
                    // px apart around the screen center.
                    int i8 = GameScreen.screenHeight - backgroundImage3.getHeight() / 2;

                    for (byte b = 0; b < 3; b++) {
                        graphics5.drawImage(choiceIcon, iArr4[b], i8, 3);
                        GraphicsUtil.drawRegion(graphics5,
                                choiceOverlay,
                                0, b * choiceOverlay.getHeight() / 3,
                                choiceOverlay.getWidth(), choiceOverlay.getHeight() / 3,
                                iArr4[b] - choiceIcon.getWidth() / 2 - (choiceOverlay.getWidth() / 2), i8 - (choiceIcon.getHeight() / 2) - (choiceOverlay.getWidth() / 2),
                                0, 0);

                        // A value of -1 marks an empty equipped slot, and only filled slots get an
                        // icon and a count.
                        if (game.inventory.equippedSlots[b] != -1) {
                            short index = mapIdToIndex(game.inventory.equippedSlots[b]);
                            graphics5.drawImage(itemIcons[TextTable.values5[index]], iArr4[b], i8, 3);
                            drawNumber(graphics5,
                                    bonusIcon,
                                    game.inventory.getItemCount(game.inventory.equippedSlots[b]),
                                    iArr4[b] + (choiceIcon.getWidth() / 2) + 3,
                                    i8 + (choiceIcon.getHeight() / 2) - bonusIcon.getHeight() / 2, false);
                        }

                        // The slot cursor shows only in menu phase 2. In phase 0 the cursor is on
                        // the active tab, and in phase 1 it is on the list row.
                        if (detailIndex == b && menuPhase == 2) {
                            // 绘制选中框
                            drawCursor(graphics5, iArr4[b], i8);
                        }
                    }

                }
                // 顶部页签
                for (byte b = 0; b < craftLabels.length; b++) {

                    if (activeTab == b) {
                        drawPanel(graphics5,
                                selectedTabBackground,
                                arrowImage,
                                xPositionsArray[b], 57, 65
                                , 16, 16768665);
                        graphics5.setColor(3550763);
                        GraphicsUtil.drawString(graphics5, craftLabels[b], xPositionsArray[b] + 32 + 1, 66, 3);
                        if (menuPhase == 0) {
                            drawCursor(graphics5, xPositionsArray[b] + 15, 65);
                        }
                    } else {
                        drawPanel(graphics5,
                                buttonImage,
                                buttonMask,
                                xPositionsArray[b], 57, 65
                                , 16, 0);
                        graphics5.setColor(16777215);
                        GraphicsUtil.drawString(graphics5, craftLabels[b], xPositionsArray[b] + 32 + 1, 66, 3);
                    }

                }

                int i10 = GameScreen.screenWidth - 28;

                costTable = new int[visibleRows];

                // Row height follows the button image of the selected character, so the list
                // layout changes with buttonIndex.
                int i11 = buttonImages[buttonIndex].getHeight() + 2;

                // Panel height covers seven rows plus 10 px of padding. With a row height of 22
                // that is 24 * 7 - 2 + 12 = 178.
                int i12 = (i11 + 2) * visibleRows - 2 + 12;

                itemCount2 = game.inventory.filteredItems.length;

                // A scroll bar is needed only when there are more items than the seven visible
                // rows.
                boolean z = itemCount2 > visibleRows;

                for (byte b2 = 0; b2 < visibleRows; b2++) {
                    // Row tops start at 84 and step by the row height plus 2. With a 20 px button
                    // image the row height is 22, so rows start at 84, 108, 132 and so on.
                    costTable[b2] = 78 + 6 + i11 * b2 + 2 * b2;
                }

                // 每个物品的纵坐标，随滚动偏移
                columnEnds = new int[itemCount2];

                for (short s = 0; s < itemCount2; s = (short) (s + 1)) {
                    // Items before scrollOffset2 get y values above the list top. With a pitch of
                    // 24 and scrollOffset2 3, item 0 sits at 84 - 72 = 12, and the clip set in the
                    // loop below hides it.
                    columnEnds[s] = costTable[0] + (i11 + 2) * (s - scrollOffset2);
                }

                int i13 = i10 - 12;
                // With the scroll bar on, the row backgrounds are 10 px narrower to leave room for
                // it. currentCase and lastIndex then take the cursor row and the last item index.
                if (z) {
                    // 需要滚动条时收窄列表
                    currentCase = cursorRow;
                    lastIndex = itemCount2 - 1;
                    i13 = i10 - 6 - 16;
                }

                drawPanel(graphics5, panelBackground, backgroundB, 14, 78, i10, i12, 8285018);

                // 填充所有列表项背景
                graphics5.setColor(5851455);
                for (short s2 = 0; s2 < visibleRows; s2 = (short) (s2 + 1)) {
                    graphics5.fillRect(20, costTable[s2], i13, i11);
                }

                // Draws at most visibleRows items, from scrollOffset2 up to the smaller of
                // scrollOffset2 + 7 and itemCount2, so a short list stops at its last item.
                for (int scrollOffset = scrollOffset2; scrollOffset < ((visibleRows + scrollOffset2 < itemCount2) ?
                        visibleRows + scrollOffset2 : itemCount2); scrollOffset++) {

                    int n12 = costTable[0];
                    int n13 = 240;
                    int n14 = visibleRows * (i11 + 2);

                    // Limits drawing to the seven list rows, so icons and names of partly scrolled
                    // items do not spill over the tabs or the description panel.
                    graphics5.setClip(0, n12, n13, n14);

                    // 1. 图标
                    graphics5.drawImage(itemIcons[TextTable.values5[mapIdToIndex(game.inventory.filteredItems[scrollOffset][0])]],
                            60,
                            columnEnds[scrollOffset] + (i11 / 2) + 1,
                            3);

                    // Column 2 of a filtered item is a badge index, and -1 means no badge. Column
                    // 0 is the item id and column 1 the count.
                    if (game.inventory.filteredItems[scrollOffset][2] != -1) {
                        graphics5.drawImage(badgeIcons[game.inventory.filteredItems[scrollOffset][2]],
                                50,
                                columnEnds[scrollOffset],
                                0);
                    }

                    // 2. 物品名称
                    graphics5.setColor(16777215);

                    GraphicsUtil.drawString(graphics5,
                            TextTable.names[mapIdToIndex(game.inventory.filteredItems[scrollOffset][0])],
                            78, columnEnds[scrollOffset] + (i11 / 2) + 1,
                            6);

                    // 3.
                    GraphicsUtil.drawString(graphics5,
                            "x",
                            i13 + 20 - 4 - 2 * bridgeImage2.getWidth() / 11,
                            columnEnds[scrollOffset] + (i11 / 2) + 2,
                            10);

                    // 4. 数量，只在可见行内绘制
                    if (columnEnds[scrollOffset] >= costTable[0]
                            && columnEnds[scrollOffset] <= costTable[visibleRows - 1]) {
                        drawNumber(graphics5,
                                bridgeImage2,
                                game.inventory.filteredItems[scrollOffset][1],
                                i13 + 20 - 4 - 2 * bridgeImage2.getWidth() / 11,
                                columnEnds[scrollOffset] + (i11 / 2) - bridgeImage2.getHeight() / 2 + 2,
                                true);
                    }

                    if (menuPhase == 1 && scrollOffset == cursorRow) {
                        drawCursor(graphics5, 47, columnEnds[scrollOffset] + (i11 / 2));
                    }
                }

                if (z) {
                    drawScrollBar(graphics5, i13 + 20 + 6, costTable[0], visibleRows * (i11 + 2) - 2);
                }

                // 物品说明面板
                int i14 = i12 + 78 + 4;
                int i15 = i10;

                int[] iArr5 = new int[3];
                for (byte b2 = 0; b2 < iArr5.length; b2 = (byte) (b2 + 1)) {
                    // Three description lines at i14 + 18, + 34 and + 50, 16 px apart inside the
                    // 56 px panel.
                    iArr5[b2] = i14 + 18 + (b2 << 4);
                }

                // Undoes the list clip. Without it the description panel and its text would be cut
                // to the list rows.
                graphics5.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

                drawPanel(graphics5, panelBackground, backgroundB, 14, i14, i15, 56, 8285018);

                graphics5.setColor(3550763);
                for (byte b2 = 0; b2 < iArr5.length; b2 = (byte) (b2 + 1)) {
                    graphics5.drawLine(19, iArr5[b2], i15 + 19 - 10, iArr5[b2]);
                }
                graphics5.setColor(16777215);
                if (menuPhase == 1) {
                    short itemId = mapIdToIndex(game.inventory.filteredItems[cursorRow][0]);
                    // The description of the item under the cursor is wrapped to the panel width
                    // less 10 px.
                    String[] descLines = wrapMessage2(
                            TextTable.descriptions[itemId],
                            i15 - 10,
                            56,
                            0,
                            12,
                            18);

                    for (byte b2 = 0; b2 < descLines.length; b2 = (byte) (b2 + 1)) {
                        GraphicsUtil.drawString(graphics5, descLines[b2], 19, iArr5[b2], 36);
                    }
                }
                return;

            case 4: // 任务列表
                Graphics graphics6 = graphics;
                drawBackground(graphics6, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 13);
                int i16 = GameScreen.screenWidth - 24;
                // True when the reached entries, currentScreen + 1, outnumber the columnCount rows
                // shown. currentScreen is -1 when no entry has been reached.
                boolean z2 = (1 + currentScreen) - columnCount > 0;

                int[] iArr6 = new int[columnCount];

                // Centers the detail panel, of size panelWidth by height, on the screen.
                int i17 = GameScreen.screenWidth / 2 - panelWidth / 2;
                int i18 = GameScreen.screenHeight / 2 - height / 2;
                for (byte b3 = 0; b3 < columnCount; b3 = (byte) (b3 + 1)) {
                    // Row lines are drawn at y 75, 91, 107 and so on, 16 px apart, and do not move
                    // with scrolling.
                    iArr6[b3] = 57 + 18 + (b3 << 4);
                }

                int[] iArr7 = new int[1 + currentScreen];
                for (byte b3 = 0; b3 <= currentScreen; b3 = (byte) (b3 + 1)) {
                    // Shift binds looser than minus, so this is (b3 - pageIndex) * 16 + 75. With
                    // pageIndex 2, entry 2 lands on the first row at y 75, and entries 0 and 1
                    // move above the clip.
                    iArr7[b3] = 57 + 18 + (b3 - pageIndex << 4);
                }
                drawPanel(graphics6, panelBackground, backgroundB, 12, 57, i16, 215, 8285018);

                graphics6.setColor(3550763);
                for (byte b3 = 0; b3 < columnCount; b3 = (byte) (b3 + 1)) {
                    // Lines stop 12 px shorter when the scroll bar is shown.
                    graphics6.drawLine(15, iArr6[b3], i16 + 12 - 4 - (z2 ? 12 : 0), iArr6[b3]);
                }

                graphics6.setColor(16777215);

                if (currentScreen != -1) {
                    for (byte b3 = 0; b3 <= currentScreen; b3 = (byte) (b3 + 1)) {

                        int n15 = 12;
                        int n16 = iArr6[0] - 16;
                        int n17 = i16;
                        int n18 = 16 * columnCount;
                        // Clips entry text to the columnCount rows starting 16 px above the first
                        // line, so scrolled entries outside the list are hidden.
                        graphics6.setClip(n15, n16, n17, n18);

                        // 之前的条目都已完成，最后一条视进度而定
                        if (b3 != currentScreen) {
                            GraphicsUtil.drawString(graphics6, (b3 + 1) + "、" + keyValuePairs[b3][0] + "（已完成）", 35, iArr7[b3], 36);
                        } else if (currentScreen == keyValuePairs.length - 1 && game.flags[0] > 504) {
                            GraphicsUtil.drawString(graphics6, (b3 + 1) + "、" + keyValuePairs[b3][0] + "（已完成）", 35, iArr7[b3], 36);
                        } else {
                            GraphicsUtil.drawString(graphics6, (b3 + 1) + "、" + keyValuePairs[b3][0], 35, iArr7[b3], 36);
                        }

                        if (confirmIndex == b3) {
                            drawCursor(graphics6, 35, iArr7[b3] - 6);
                        }
                    }
                    // Resets the clip so neither the detail panel nor the scroll bar is cut to the
                    // list rows.
                    graphics6.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

                    // In mode 1 the centered detail panel covers the list, and the method returns
                    // before the scroll bar is drawn.
                    if (activeMode == 1) {
                        drawPanel(graphics6, panelBackground, backgroundB, i17, i18, panelWidth, height, 3550763);

                        drawTextBlock(graphics6, wrappedLines, i17 + 5, i18 + 5, panelWidth - 15, height - 15, panelWidth - 15, 12, 18, 16777215);
                        return;
                    }

                    if (z2) {
                        currentCase = confirmIndex;
                        lastIndex = currentScreen;
                        drawScrollBar(graphics6, (i16 + 12) - 10, 62, 205);
                    }
                }

                return;

            case 5:
                paintExtras(graphics);
                return;

            case 6:
                paintPending(graphics);
                break;

            default:
                break;
        }

    }

}
